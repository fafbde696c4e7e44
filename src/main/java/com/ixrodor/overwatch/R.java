package com.ixrodor.overwatch;

public final class R {
    private R() {}

    public static final class attr {
        public static final int hive_animDuration = 0x7f0300ce;
        public static final int hive_color = 0x7f0300cf;
        public static final int hive_cornerRadius = 0x7f0300d0;
        public static final int hive_maxAlpha = 0x7f0300d1;
        public static final int hive_rainbow = 0x7f0300d2;
        public static final int hive_shrink = 0x7f0300d3;

        private attr() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0e001e;

        private string() {}
    }

    public static final class styleable {
        /**  Attributes of the HiveProgressView.

          @see #HiveProgressView_hive_animDuration
          @see #HiveProgressView_hive_color
          @see #HiveProgressView_hive_cornerRadius
          @see #HiveProgressView_hive_maxAlpha
          @see #HiveProgressView_hive_rainbow
          @see #HiveProgressView_hive_shrink
         */
        public static final int[] HiveProgressView = {
            0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1,
            0x7f0300d2, 0x7f0300d3
        };
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_animDuration}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_animDuration
         */
        public static final int HiveProgressView_hive_animDuration = 0;
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_color}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_color
         */
        public static final int HiveProgressView_hive_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_cornerRadius}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_cornerRadius
         */
        public static final int HiveProgressView_hive_cornerRadius = 2;
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_maxAlpha}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_maxAlpha
         */
        public static final int HiveProgressView_hive_maxAlpha = 3;
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_rainbow}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_rainbow
         */
        public static final int HiveProgressView_hive_rainbow = 4;
        /**
          <p>This symbol is the offset where the {@link com.ixrodor.overwatch.R.attr#hive_shrink}
          attribute's value can be found in the {@link #HiveProgressView} array.
          @attr ref com.ixrodor.overwatch.R.styleable#HiveProgressView_hive_shrink
         */
        public static final int HiveProgressView_hive_shrink = 5;

        private styleable() {}
    }
}
