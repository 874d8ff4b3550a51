package com.app.progreswheelview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int barWidth = 2130968651;
        public static final int countText = 2130968802;
        public static final int countTextColor = 2130968803;
        public static final int countTextSize = 2130968804;
        public static final int defTextColor = 2130968824;
        public static final int defTextSize = 2130968825;
        public static final int definition = 2130968828;
        public static final int definitionText = 2130968829;
        public static final int lineBarWidth = 2130969050;
        public static final int lineDefTextSize = 2130969051;
        public static final int lineProgressColor = 2130969053;
        public static final int marginBtwText = 2130969072;
        public static final int percentage = 2130969121;
        public static final int progressColor = 2130969139;
        public static final int rimColor = 2130969154;
        public static final int underLineColor = 2130969337;
        public static final int underLineSize = 2130969338;
        public static final int value = 2130969345;
        public static final int valueDefTextSize = 2130969346;
        public static final int valuePercentage = 2130969347;
    }

    public static final class id {
        private id() {}

        public static final int wheelprogress = 2131296755;
    }

    public static final class layout {
        private layout() {}

        public static final int sample_progress_wheel = 2131492991;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131820574;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ProgressLine = {2130968828, 2130969050, 2130969051, 2130969053, 2130969337, 2130969338, 2130969345, 2130969346, 2130969347};
        public static final int ProgressLine_definition = 0;
        public static final int ProgressLine_lineBarWidth = 1;
        public static final int ProgressLine_lineDefTextSize = 2;
        public static final int ProgressLine_lineProgressColor = 3;
        public static final int ProgressLine_underLineColor = 4;
        public static final int ProgressLine_underLineSize = 5;
        public static final int ProgressLine_value = 6;
        public static final int ProgressLine_valueDefTextSize = 7;
        public static final int ProgressLine_valuePercentage = 8;

        public static final int[] ProgressWheel = {2130968651, 2130968802, 2130968803, 2130968804, 2130968824, 2130968825, 2130968829, 2130969072, 2130969121, 2130969139, 2130969154};
        public static final int ProgressWheel_barWidth = 0;
        public static final int ProgressWheel_countText = 1;
        public static final int ProgressWheel_countTextColor = 2;
        public static final int ProgressWheel_countTextSize = 3;
        public static final int ProgressWheel_defTextColor = 4;
        public static final int ProgressWheel_defTextSize = 5;
        public static final int ProgressWheel_definitionText = 6;
        public static final int ProgressWheel_marginBtwText = 7;
        public static final int ProgressWheel_percentage = 8;
        public static final int ProgressWheel_progressColor = 9;
        public static final int ProgressWheel_rimColor = 10;
    }
}
