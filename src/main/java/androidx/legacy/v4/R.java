package androidx.legacy.v4;

public final class R {
    private R() { }

    public static final class id {
        private id() { }

        public static final int bottom = 2063990788;

        public static final int end = 2063990849;

        public static final int left = 2063990907;

        public static final int right = 2063990950;

        public static final int start = 2063990958;

        public static final int title = 2063991016;

        public static final int top = 2063991020;
    }
}
