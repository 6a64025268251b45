/*
 * Turns a card index into its display text and its game effect. getText reads the text at the same
 * index from LuckyCardData, and apply dispatches on the index to one ILuckyCard callback whose
 * amounts, fields and cause strings are fixed per case. Cards 44 and 45 first read the current
 * player's HouseData to choose between paying and doNothing. The card holds no other state, so
 * applying the same instance again gives the same callback.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class LuckyCard {
    /**
     * Index into LUCKY_CARD_TEXT and into the apply switch. The constructor does not check its
     * range.
     */
    private int cardNumber;
    /**
     * Matches the 60 text entries and the switch cases 0 to 59.
     */
    public static final int LUCKY_CARDS_COUNT = 60;
    /**
     * Cases below this value call only IFieldAndLuckyCardCommon methods, apart from the
     * getCurrentPlayer lookups in cases 44 and 45.
     */
    public static final int OLD_LUCKY_CARDS_COUNT = 48;

    public LuckyCard(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * An index outside 0 to 59 makes the array access throw ArrayIndexOutOfBoundsException.
     */
    public String getText() {
        return LuckyCardData.LUCKY_CARD_TEXT[cardNumber];
    }

    public void apply(ILuckyCard context) {
        // There is no default branch. An index outside 0 to 59 makes apply return without calling
        // the context at all, unlike cases 44 and 45, which call doNothing.
        switch (cardNumber) {
            // Cases 0 to 7 each pass one House.Place. Only the place is passed, not the fallback
            // value the card text quotes.
            case 0: {
                context.buyItemOrGetValue(House.Place.HUTO);
                break;
            }
            case 1: {
                context.buyItemOrGetValue(House.Place.KONYHA);
                break;
            }
            case 2: {
                context.buyItemOrGetValue(House.Place.SZOBA);
                break;
            }
            case 3: {
                context.buyItemOrGetValue(House.Place.RADIO);
                break;
            }
            case 4: {
                context.buyItemOrGetValue(House.Place.KEREKPAR);
                break;
            }
            case 5: {
                context.buyItemOrGetValue(House.Place.PPASZTAL);
                break;
            }
            case 6: {
                context.buyItemOrGetValue(House.Place.FURDOSZOBA);
                break;
            }
            case 7: {
                context.buyItemOrGetValue(House.Place.TV);
                break;
            }
            // Cards 8 and 9 only offer a purchase and pass no price. CardItemsData holds fixed
            // prices for these items.
            case 8: {
                context.allowToBuyLakbizt();
                break;
            }
            case 9: {
                context.allowToBuyBookvoucher();
                break;
            }
            // Cases 10 to 25 and case 43 move to an absolute field number. Cards 10 and 16 both
            // target field 7, cards 11 and 43 both target field 29, and card 23 targets field 0.
            case 10: {
                context.stepToField(7);
                break;
            }
            case 11: {
                context.stepToField(29);
                break;
            }
            case 12: {
                context.stepToField(24);
                break;
            }
            case 13: {
                context.stepToField(14);
                break;
            }
            case 14: {
                context.stepToField(26);
                break;
            }
            case 15: {
                context.stepToField(13);
                break;
            }
            case 16: {
                context.stepToField(7);
                break;
            }
            case 17: {
                context.stepToField(8);
                break;
            }
            case 18: {
                context.stepToField(3);
                break;
            }
            case 19: {
                context.stepToField(4);
                break;
            }
            case 20: {
                context.stepToField(11);
                break;
            }
            case 21: {
                context.stepToField(19);
                break;
            }
            case 22: {
                context.stepToField(33);
                break;
            }
            case 23: {
                context.stepToField(0);
                break;
            }
            case 24: {
                context.stepToField(18);
                break;
            }
            case 25: {
                context.stepToField(39);
                break;
            }
            // The argument is the percentage shown on the card text: 5, 10 and 20 for cards 26, 27
            // and 28.
            case 26: {
                context.payForInsets(5);
                break;
            }
            case 27: {
                context.payForInsets(10);
                break;
            }
            case 28: {
                context.payForInsets(20);
                break;
            }
            // The cause string is passed verbatim, parentheses included.
            case 29: {
                context.getMoney(1000, "(Árleszállításon megtakarította)");
                break;
            }
            case 30: {
                context.getMoney(1000, "(Extra kamatot vett fel)");
                break;
            }
            case 31: {
                context.getMoney(500, "(Elsősegélynyújtó tanfolyamot végzett)");
                break;
            }
            case 32: {
                context.getMoney(5000, "(Sorsoláson nyert)");
                break;
            }
            case 33: {
                context.getMoney(30000, "(Borítékos sorsjeggyel nyert)");
                break;
            }
            case 34: {
                context.getMoney(7000, "(TOTÓn nyert)");
                break;
            }
            // These are relative moves: cards 35 to 38 move two fields, and card 39 moves one.
            case 35: {
                context.stepForward(2);
                break;
            }
            case 36: {
                context.stepForward(2);
                break;
            }
            case 37: {
                context.stepForward(2);
                break;
            }
            case 38: {
                context.stepForward(2);
                break;
            }
            case 39: {
                context.stepForward(1);
                break;
            }
            // The card does not check for insurance itself. It only supplies the amount and the
            // cause.
            case 40: {
                context.getMoneyIfHasInsurance(5000, "(Baleset érte, és van biztosítása)");
                break;
            }
            case 41: {
                context.getMoneyIfHasInsurance(2500, "(Ellopták a csomagját, és van biztosítása)");
                break;
            }
            case 42: {
                context.canStepOnceMore();
                break;
            }
            case 43: {
                context.stepToField(29);
                break;
            }
            // Pays 200 only when a house is owned and at least one of five listed places is
            // bought. For example, a house with just RADIO pays, while no house pays nothing even
            // if PORSZIVO is recorded, since HouseData allows items without the house.
            case 44: {
                HouseData house = context.getCurrentPlayer().getHouseData();
                if (house.hasBoughtHouse() && (
                        house.hasAlreadyBoughtItem(House.Place.TV) ||
                                house.hasAlreadyBoughtItem(House.Place.FURDOSZOBA) ||
                                house.hasAlreadyBoughtItem(House.Place.RADIO) ||
                                house.hasAlreadyBoughtItem(House.Place.PORSZIVO) ||
                                house.hasAlreadyBoughtItem(House.Place.HUTO))) {
                    context.payMoney(200, "(Készülékeire lejárt a garancia)");
                } else {
                    // Calling doNothing rather than skipping keeps a context callback on every
                    // path of this card.
                    context.doNothing();
                }
                break;
            }
            // Same shape as card 44, but only the house flag is checked.
            case 45: {
                if (context.getCurrentPlayer().getHouseData().hasBoughtHouse()) {
                    context.payMoney(500, "(Rezsit fizet)");
                } else {
                    context.doNothing();
                }
                break;
            }
            case 46: {
                context.payMoney(500, "(Országjáró túrára indul)");
                break;
            }
            case 47: {
                context.payMoney(200, "(Étteremben ebédel)");
                break;
            }
            // Cards 48 to 58, save 55 and 57, rely on ILuckyCard-only callbacks, which the field
            // interface does not offer.
            case 48: {
                context.onHouseBurnDown();
                break;
            }
            // Backward moves take a positive count, 1 here and 2 in card 50.
            case 49: {
                context.onStepBack(1);
                break;
            }
            case 50: {
                context.onStepBack(2);
                break;
            }
            // The argument is the number of turns: 1 for card 51, 2 for cards 53 and 56, and 3 for
            // card 54.
            case 51: {
                context.onStayOut(1);
                break;
            }
            case 52: {
                context.onCanGetCseb();
                break;
            }
            case 53: {
                context.onStayOut(2);
                break;
            }
            case 54: {
                context.onStayOut(3);
                break;
            }
            case 55: {
                context.getMoney(500, "(Megtanulta a KRESZ szabályait)");
                break;
            }
            case 56: {
                context.onStayOut(2);
                break;
            }
            // Cards 57 and 59 differ from card 33 only in amount, 20000 and 10000 against 30000,
            // with the same cause string.
            case 57: {
                context.getMoney(20000, "(Borítékos sorsjeggyel nyert)");
                break;
            }
            case 58: {
                context.onCanStepOnlyWith6();
                break;
            }
            case 59: {
                context.getMoney(10000, "(Borítékos sorsjeggyel nyert)");
                break;
            }
        }
    }
}
