/*
 * Shows one player's house as an image built from nine item pictures, one per House.Place, each
 * drawn in an owned or not-owned version. drawHouse waits until the view has a size, checking
 * again every 100 ms. It then starts DrawHouseTask, which decodes and composites the pictures into
 * a bitmap off the main thread. Back on the main thread, the task sets that bitmap and dims the
 * view to half opacity unless HouseData reports the house bought. The Place enum holds per-item
 * data: prices, drawable ids, display names and each picture's region as fractions of the view
 * size. isOpponent picks between the two drawable sets.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.game_items.HouseData;

public class House extends AppCompatImageView {

    public static final int PRICE = 70000;

    public House(@NonNull Context context) {
        super(context);
    }

    public House(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public House(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Can be called before layout, because a zero width or height defers the work instead of
     * drawing.
     */
    public void drawHouse(final HouseData houseData) {
        int w = getWidth();
        int h = getHeight();
        // Each deferred call retries with the same HouseData until both sizes are nonzero, with no
        // limit on attempts. Two calls made before layout each lead to their own draw.
        if (w == 0 || h == 0) {  // not laid out yet, retry later
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawHouse(houseData);
                }
            }, 100);
            return;
        }

        // Width and height are fixed when the task is created, so a later resize is not reflected
        // until drawHouse runs again.
        new DrawHouseTask(this, houseData, w, h).execute();
    }

    /**
     * Returns false here, which selects the non-opponent drawables. An override returning true
     * switches every Place to its opponent image.
     */
    protected boolean isOpponent() { return false; }

    /**
     * The order of values() is the drawing order in DrawHouseTask. The regions from getRect do not
     * overlap, so that order does not change the result.
     */
    public enum Place {
        FURDOSZOBA,
        SZOBA,
        RADIO,
        TV,
        KEREKPAR,
        PORSZIVO,
        PPASZTAL,
        KONYHA,
        HUTO;

        /**
         * Each constant has its own case. The trailing return 0 is there because Java requires a
         * return after a switch statement with no default; the other lookups below follow the same
         * pattern.
         */
        public int getDefaultPrice() {
            switch (this) {
                case FURDOSZOBA:
                    return 5000;
                case SZOBA:
                    return 25000;
                case RADIO:
                    return 2000;
                case TV:
                    return 6000;
                case KEREKPAR:
                    return 1500;
                case PORSZIVO:
                    return 1000;
                case PPASZTAL:
                    return 2000;
                case KONYHA:
                    return 15000;
                case HUTO:
                    return 4000;
            }

            return 0;
        }

        /**
         * Owned picture for the item. The flag picks the opponent variant of the same item.
         */
        public int getEnabledImageRes(boolean opponent) {
            switch (this) {
                case FURDOSZOBA:
                    return opponent ? R.drawable.furdoszoba_van_mosogep_van_opponent : R.drawable.furdoszoba_van_mosogep_van;
                case SZOBA:
                    return opponent ? R.drawable.szoba_van_opponent : R.drawable.szoba_van;
                case RADIO:
                    return opponent ? R.drawable.radio_van_opponent : R.drawable.radio_van;
                case TV:
                    return opponent ? R.drawable.tv_van_opponent : R.drawable.tv_van;
                case KEREKPAR:
                    return opponent ? R.drawable.bicikli_van_opponent : R.drawable.bicikli_van;
                case PORSZIVO:
                    return opponent ? R.drawable.porszivo_van_opponent : R.drawable.porszivo_van;
                case PPASZTAL:
                    return opponent ? R.drawable.ppasztal_van_opponent : R.drawable.ppasztal_van;
                case KONYHA:
                    return opponent ? R.drawable.konyha_van_opponent : R.drawable.konyha_van;
                case HUTO:
                    return opponent ? R.drawable.huto_van_opponent : R.drawable.huto_van;
            }

            return 0;
        }

        /**
         * Not-owned counterpart of getEnabledImageRes. DrawHouseTask picks it when HouseData
         * reports the item not bought.
         */
        public int getDisabledImageRes(boolean opponent) {
            switch (this) {
                case FURDOSZOBA:
                    return opponent ? R.drawable.furdoszoba_nincs_mosogep_nincs_opponent : R.drawable.furdoszoba_nincs_mosogep_nincs;
                case SZOBA:
                    return opponent ? R.drawable.szoba_nincs_opponent : R.drawable.szoba_nincs;
                case RADIO:
                    return opponent ? R.drawable.radio_nincs_opponent : R.drawable.radio_nincs;
                case TV:
                    return opponent ? R.drawable.tv_nincs_opponent : R.drawable.tv_nincs;
                case KEREKPAR:
                    return opponent ? R.drawable.bicikli_nincs_opponent : R.drawable.bicikli_nincs;
                case PORSZIVO:
                    return opponent ? R.drawable.porszivo_nincs_opponent : R.drawable.porszivo_nincs;
                case PPASZTAL:
                    return opponent ? R.drawable.ppasztal_nincs_opponent : R.drawable.ppasztal_nincs;
                case KONYHA:
                    return opponent ? R.drawable.konyha_nincs_opponent : R.drawable.konyha_nincs;
                case HUTO:
                    return opponent ? R.drawable.huto_nincs_opponent : R.drawable.huto_nincs;
            }

            return 0;
        }

        /**
         * RADIO, TV and KEREKPAR reuse their owned house pictures as icons, while the other
         * constants have separate icon drawables.
         */
        public int getIconImageRes() {
            switch (this) {
                case FURDOSZOBA:
                    return  R.drawable.mosogep_icon;
                case SZOBA:
                    return R.drawable.room_icon;
                case RADIO:
                    return R.drawable.radio_van;
                case TV:
                    return R.drawable.tv_van;
                case KEREKPAR:
                    return R.drawable.bicikli_van;
                case PORSZIVO:
                    return R.drawable.porszivo_icon;
                case PPASZTAL:
                    return R.drawable.ttdesk_icon;
                case KONYHA:
                    return R.drawable.kitchen_icon;
                case HUTO:
                    return R.drawable.huto_icon;
            }

            return 0;
        }

        public int getMiniIconRes() {
            switch (this) {
                case FURDOSZOBA:
                    return  R.drawable.mosogep_icon_mini;
                case SZOBA:
                    return R.drawable.szoba_icon_mini;
                case RADIO:
                    return R.drawable.radio_icon_mini;
                case TV:
                    return R.drawable.tv_icon_mini;
                case KEREKPAR:
                    return R.drawable.bicikli_icon_mini;
                case PORSZIVO:
                    return R.drawable.porszivo_icon_mini;
                case PPASZTAL:
                    return R.drawable.ppasztal_icon_mini;
                case KONYHA:
                    return R.drawable.konyha_icon_mini;
                case HUTO:
                    return R.drawable.huto_icon_mini;
            }

            return 0;
        }

        /**
         * Base name without suffix. TextConstants lowercases it for the borrow message.
         */
        public String getName() {
            switch (this) {
                case FURDOSZOBA:
                    return "Mosógép";
                case SZOBA:
                    return "Szobabútor";
                case RADIO:
                    return "Rádió";
                case TV:
                    return "Televízió";
                case KEREKPAR:
                    return "Kerékpár";
                case PORSZIVO:
                    return "Porszívó";
                case PPASZTAL:
                    return "Pingpongasztal";
                case KONYHA:
                    return "Konyhabútor";
                case HUTO:
                    return "Hűtőszekrény";
            }

            return "";
        }

        /**
         * Only FURDOSZOBA, RADIO and TV have a nonzero borrow price. Every other constant falls
         * through to 0.
         */
        public int getBorrowPrice() {
            switch (this) {
                case FURDOSZOBA:
                    return 500;
                case RADIO:
                    return 200;
                case TV:
                    return 500;
            }

            return 0;
        }

        /**
         * Suffixed form that TextConstants puts into item messages, lowercasing it when it follows
         * a player name.
         */
        public String getNameWithSuffix() {
            switch (this) {
                case FURDOSZOBA:
                    return "Mosógépet";
                case SZOBA:
                    return "Szobabútort";
                case RADIO:
                    return "Rádiót";
                case TV:
                    return "Televíziót";
                case KEREKPAR:
                    return "Kerékpárt";
                case PORSZIVO:
                    return "Porszívót";
                case PPASZTAL:
                    return "Pingpongasztalt";
                case KONYHA:
                    return "Konyhabútort";
                case HUTO:
                    return "Hűtőszekrényt";
            }

            return "";
        }

        /**
         * Returns a new rectangle in view pixels on each call. The top half splits at 0.443 and
         * 0.868 of the width, and the bottom half splits at 0.2, 0.5 and 0.9. Together the nine
         * regions tile the whole view and share only edges.
         */
        public RectF getRect(int viewWidth, int viewHeight) {
            RectF rect = new RectF();
            switch (this) {
                case FURDOSZOBA:
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = viewWidth * 0.443f;
                    rect.bottom = viewHeight * 0.5f;
                    break;
                case SZOBA:
                    rect.left = viewWidth * 0.443f;
                    rect.top = 0;
                    rect.right = viewWidth * 0.868f;
                    rect.bottom = viewHeight * 0.5f;
                    break;
                case RADIO:
                    rect.left = viewWidth * 0.868f;
                    rect.top = 0;
                    rect.right = viewWidth;
                    // The narrow right column of the top half is split at one tenth of the height,
                    // with RADIO above and TV below.
                    rect.bottom = viewHeight / 10f;
                    break;
                case TV:
                    rect.left = viewWidth * 0.868f;
                    rect.top = viewHeight / 10f;
                    rect.right = viewWidth;
                    rect.bottom = viewHeight * 0.5f;
                    break;
                case KEREKPAR:
                    rect.left = 0;
                    rect.top = viewHeight * 0.5f;
                    rect.right = viewWidth * 0.2f;
                    // KEREKPAR takes 1/5.5 of the height below the middle. For a 1000 x 550 view
                    // its rectangle runs from 0,275 to 200,375, and PORSZIVO fills the rest of
                    // that column from 375 to 550.
                    rect.bottom = viewHeight * 0.5f + viewHeight / 5.5f;
                    break;
                case PORSZIVO:
                    rect.left = 0;
                    rect.top = viewHeight * 0.5f + viewHeight / 5.5f;
                    rect.right = viewWidth * 0.2f;
                    rect.bottom = viewHeight;
                    break;
                case PPASZTAL:
                    rect.left = viewWidth * 0.2f;
                    rect.top = viewHeight * 0.5f;
                    rect.right = viewWidth * 0.5f;
                    rect.bottom = viewHeight;
                    break;
                case KONYHA:
                    rect.left = viewWidth * 0.5f;
                    rect.top = viewHeight * 0.5f;
                    rect.right = viewWidth * 0.9f;
                    rect.bottom = viewHeight;
                    break;
                case HUTO:
                    rect.left = viewWidth * 0.9f;
                    rect.top = viewHeight * 0.5f;
                    rect.right = viewWidth;
                    rect.bottom = viewHeight;
                    break;
            }

            return rect;
        }
    }

    ///////////// ////////////  ASYNC TASKS //////////// ///////////////////////

    public static class DrawHouseTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Held weakly so a running task does not keep a discarded view alive. Both callbacks fetch
         * and check it again.
         */
        WeakReference<House> houseRef;
        /**
         * Read on both threads: item ownership in doInBackground and the house flag in
         * onPostExecute.
         */
        HouseData houseData;
        /**
         * Size captured when the task was created. The bitmap and every item region use it.
         */
        int width, height;

        public DrawHouseTask(House house, HouseData houseData, int width, int height) {
            this.houseRef = new WeakReference<>(house);
            this.houseData = houseData;
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            House house = houseRef.get();
            // Returns null when the view has been collected or has no context. onPostExecute still
            // runs and receives that null.
            if (house == null || house.getContext() == null) return null;

            // RGB_565 has no alpha channel, so the new bitmap starts black and any transparent
            // pixels in the item pictures come out black. Dimming comes only from the view's
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            for (Place place : Place.values()) {
                // Each item picture is decoded afresh on every draw. The null source rectangle
                // stretches the whole image into the place's region without keeping its aspect
                // ratio.
                Bitmap image = BitmapFactory.decodeResource(house.getContext().getResources(),
                        houseData.hasAlreadyBoughtItem(place) ? place.getEnabledImageRes(house.isOpponent()) : place.getDisabledImageRes(house.isOpponent()));
                canvas.drawBitmap(image, null, place.getRect(width, height), null);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            House house = houseRef.get();
            // If the view is gone, nothing is applied.
            if (house == null) return;

            // Owning the house itself only affects opacity: 1 when bought, 0.5 otherwise. The item
            // pictures are drawn either way.
            house.setAlpha(houseData.hasBoughtHouse() ? 1f : 0.5f);
            house.setImageBitmap(bitmap);
        }
    }
}
