/*
 * Draws random genders, names from fixed per-gender lists, and piece types for generated players
 * through one shared `Random`; the name and piece draws retry until they hit a value absent from
 * the caller's list of those already drawn.
 */
package miridex.gazdalkodjunk.single;

import java.util.ArrayList;
import java.util.Random;

import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;

public abstract class RandomPlayerMaker {

    private static final String femaleNames[] = {"Anna", "Nóra", "Csilla", "Zsófia", "Lili", "Réka", "Dóra",
            "Luca", "Viki", "Emma", "Laura", "Eszter", "Fanni", "Petra", "Lilla", "Sára", "Dorina", "Barbi", "Szandra", "Enikő",
            "Vera"};

    private static final String maleNames[] = {"Bence", "Máté", "Levente", "Ádám", "Dávid", "Balázs", "Dominik",
            "Péter", "Gergő", "András", "János", "Tamás", "Dániel", "Botond", "Kristóf", "László", "Márk", "Attila", "Zoltán", "Ákos"};

    private static Random random = new Random();

    public enum Gender {
        male,
        female
    }

    public static Gender getRandomGender() {
        // Each gender comes back with equal probability.
        return random.nextBoolean() ? Gender.male: Gender.female;
    }

    /**
     * Rejection sampling: it redraws until the name is not in `drawnNames`, so that list must
     * leave at least one unused name for the gender or the loop never ends; the list itself is not
     * updated here.
     */
    public static String getRandomName(Gender gender, ArrayList<String> drawnNames) {
        String name = "";
        switch (gender) {
            case male:
                do {name = maleNames[random.nextInt(maleNames.length)];} while (drawnNames.contains(name));
                break;

            case female:
                do {name = femaleNames[random.nextInt(femaleNames.length)];} while (drawnNames.contains(name));
                break;
        }
        return name;
    }

    public static GameBoardField.PieceType getRandomPieceType(ArrayList<GameBoardField.PieceType> pieceTypesDrawn) {
        GameBoardField.PieceType randomType;
        // The same redraw loop over all piece types, so `pieceTypesDrawn` must not already contain
        // every value.
        do {randomType = GameBoardField.PieceType.values()[random.nextInt(GameBoardField.PieceType.values().length)];} while (pieceTypesDrawn.contains(randomType));
        return randomType;
    }
}
