/*
 * Checks that mergeBitmaps lays one to nine tiles into a collage of the requested size, that
 * drawable ids are decoded the same way, and that missing input gives null. tiles builds solid
 * bitmaps coloured from COLOURS in index order. collage merges them and asserts the 120 x 120
 * size. assertTile samples the centre of a grid cell to learn which tile covers it. Robolectric's
 * native graphics mode makes getPixel return what was really drawn.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welrano.base.R;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Collages of 120 x 120 from solid tiles, each checked at the middle of the cells the layout gives
 * it (cells of 60 in a 2 x 2 grid, of 40 in a 3 x 3 grid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCollageMakerUtilsTest {

    /**
     * Nine distinct opaque colours, one per tile index; with more than nine tiles the modulo in
     * tiles reuses them, so tile 9 would match tile 0.
     */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF,
            0xFFFF00FF, 0xFF800000, 0xFF008000, 0xFF000080};
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap[] tiles(int count) {
        Bitmap[] tiles = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            // The tiles are 50 x 80, which is neither square nor a cell size, so the collage must
            // scale each one; a solid fill keeps the centre pixel the same however a tile is
            // cropped.
            tiles[i] = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
            tiles[i].eraseColor(COLOURS[i % COLOURS.length]);
        }
        return tiles;
    }

    private Bitmap collage(int count) {
        Bitmap collage = BitmapCollageMakerUtils.mergeBitmaps(context, tiles(count), 120, 120);
        assertEquals(120, collage.getWidth());
        assertEquals(120, collage.getHeight());
        return collage;
    }

    /** Asserts that the cell at (column, row) of a grid of cells of the given size shows tile i. */
    private static void assertTile(Bitmap collage, int cell, int column, int row, int i) {
        // Samples the centre of the cell, away from the borders between cells; for example cell
        // 40, column 2, row 1 reads pixel (100, 60).
        assertEquals("column " + column + ", row " + row, COLOURS[i],
                collage.getPixel(column * cell + cell / 2, row * cell + cell / 2));
    }

    @Test
    public void oneToNineImagesFillTheirLayouts() {
        Bitmap[] one = tiles(1);
        // A single tile comes back as the very same object, so no new bitmap of the requested size
        // is made for it.
        assertSame(one[0], BitmapCollageMakerUtils.mergeBitmaps(context, one, 120, 120));

        Bitmap two = collage(2);
        assertTile(two, 60, 0, 0, 0);
        assertTile(two, 60, 1, 1, 1);

        Bitmap three = collage(3);
        assertTile(three, 60, 0, 0, 0);
        assertTile(three, 60, 0, 1, 1);
        // With three tiles the third spans the whole right column, so both right-hand cells show
        // tile 2.
        assertTile(three, 60, 1, 0, 2);
        assertTile(three, 60, 1, 1, 2);

        Bitmap five = collage(5);
        // Five tiles use the 3 x 3 grid: tiles 0 to 3 take the cells checked here, while the last
        // tile shows at both the top-left and the bottom-right cell.
        assertTile(five, 40, 1, 0, 0);
        assertTile(five, 40, 2, 0, 1);
        assertTile(five, 40, 0, 1, 2);
        assertTile(five, 40, 0, 2, 3);
        assertTile(five, 40, 0, 0, 4);
        assertTile(five, 40, 2, 2, 4);

        Bitmap nine = collage(9);
        for (int i = 0; i < 9; i++) {
            assertTile(nine, 40, i % 3, i / 3, i);
        }
        // Twelve tiles still fill only nine cells, and the last cell holds tile 8, so no tile past
        // the ninth is drawn there.
        assertTile(collage(12), 40, 2, 2, 8);
    }

    @Test
    public void drawableIdsAreDecodedIntoTheCollage() {
        Bitmap collage = BitmapCollageMakerUtils.mergeBitmaps(context,
                new int[] {R.drawable.bg_actionbar, R.drawable.ic_action_navigation_home}, 120, 120);
        assertEquals(0xFF1A237E, collage.getPixel(30, 60));
        assertEquals(0xFFFFC107, collage.getPixel(90, 60));
    }

    @Test
    public void missingInputGivesNoCollage() {
        // A null context, an empty array or a zero width gives null rather than a bitmap, and
        // merge9Bitmaps gives null for four tiles.
        assertNull(BitmapCollageMakerUtils.mergeBitmaps(null, tiles(2), 120, 120));
        assertNull(BitmapCollageMakerUtils.mergeBitmaps(context, new Bitmap[0], 120, 120));
        assertNull(BitmapCollageMakerUtils.mergeBitmaps(context, tiles(2), 0, 120));
        assertNull(BitmapCollageMakerUtils.merge9Bitmaps(context, tiles(4), 120, 120));
    }
}
