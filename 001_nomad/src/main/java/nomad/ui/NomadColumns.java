package nomad.ui;

/** The column solver the tables share, and the fixed geometry of the overview's stores and allocation header. */
final class NomadColumns {
    private NomadColumns() {}

    enum Align { LEFT, MID }

    /** A column: fixed (min = max), flex (grows from min to max) or remainder (takes what is left). */
    static final class Column {
        /** Null for a column without a header title. */
        final String title;
        final float min, max;
        final Align align;
        final boolean remainder;

        private Column(String title, float min, float max, Align align, boolean remainder) {
            this.title = title;
            this.min = min;
            this.max = max;
            this.align = align;
            this.remainder = remainder;
        }

        static Column fixed(String title, float width, Align align) { return new Column(title, width, width, align, false); }
        static Column flex(String title, float min, float max, Align align) { return new Column(title, min, max, align, false); }
        static Column remainder(String title, float min, Align align) { return new Column(title, min, min, align, true); }
    }

    /** Solved columns: each one's absolute x and its width, by index. */
    static final class Layout {
        final Column[] cols;
        private final float[] xs, ws;

        private Layout(Column[] cols, float[] xs, float[] ws) {
            this.cols = cols;
            this.xs = xs;
            this.ws = ws;
        }

        float x(int i) { return xs[i]; }
        float w(int i) { return ws[i]; }
    }

    /**
     * Lays the columns out from x across width with gap between them. Every column starts at its min; flex columns
     * share what is left evenly up to their max; remainder columns split the rest. When the mins alone overflow the
     * width, every column keeps its min and the row runs past the width.
     */
    static Layout solve(float x, float width, float gap, Column... cols) {
        int n = cols.length;
        float[] ws = new float[n];
        float left = width - gap * Math.max(0, n - 1);
        int rest = 0;
        for (int i = 0; i < n; i++) {
            ws[i] = cols[i].min;
            left -= ws[i];
            if (cols[i].remainder) rest++;
        }
        // Each pass hands an even share to the flex columns still below their max; a column that caps out passes the
        // rest of its share on in the next pass.
        while (left > 0.01f) {
            int growing = 0;
            for (int i = 0; i < n; i++) if (!cols[i].remainder && ws[i] < cols[i].max) growing++;
            if (growing == 0) break;
            float share = left / growing;
            for (int i = 0; i < n; i++) {
                if (cols[i].remainder || ws[i] >= cols[i].max) continue;
                float add = Math.min(share, cols[i].max - ws[i]);
                ws[i] += add;
                left -= add;
            }
        }
        if (left > 0f && rest > 0) for (int i = 0; i < n; i++) if (cols[i].remainder) ws[i] += left / rest;
        float[] xs = new float[n];
        float at = x;
        for (int i = 0; i < n; i++) {
            xs[i] = at;
            at += ws[i] + gap;
        }
        return new Layout(cols, xs, ws);
    }

    // The stores row: icon, name, bar and net take 352 with their gaps, the cluster 176 + 10 buttons.
    private static final float STORES_FIXED = 352f + 176f, BTN_MIN = 30f, BTN_MAX = 40f;

    /** A stores button's width: as wide as the row leaves room for ten of them, between 30 and 40. */
    static float storesBtnW(float w) { return Math.max(BTN_MIN, Math.min(BTN_MAX, (w - STORES_FIXED) / 10f)); }

    // The allocation header: three readouts (200, 180 and 220 wide with two 10 gaps) from the rows' left edge, then
    // the two 120-wide buttons at the right edge, 10 apart.
    private static final float READOUTS_X = 44f, READOUTS_W = 620f, BUTTONS_W = 250f, LINE_H = 22f;

    /** Whether the buttons fit on the readouts' line; a narrower header puts them on a second line. */
    private static boolean oneLine(float w) { return w >= READOUTS_X + READOUTS_W + 10f + BUTTONS_W; }

    static float allocHeaderButtonsY(float w) { return oneLine(w) ? 1f : LINE_H + 2f; }
    static float allocHeaderH(float w) { return oneLine(w) ? LINE_H : 2f * LINE_H + 2f; }
    static float allocHeaderReadoutsX() { return READOUTS_X; }
    static float allocHeaderBalanceX(float w) { return Math.max(0f, w - BUTTONS_W); }
    static float allocHeaderRevertX(float w) { return Math.max(130f, w - 120f); }

    /** The height of a text of that width wrapped in a box: one lineHeight a line, at least one line. */
    static float wrappedHeight(float textWidth, float boxWidth, float lineHeight) {
        if (boxWidth <= 0f) return lineHeight;
        return Math.max(1f, (float) Math.ceil(textWidth / boxWidth)) * lineHeight;
    }
}
