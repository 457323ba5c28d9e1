package com.example.weddingcountdown;

@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f050036;
        public static int white = 0x7f05005d;

        private color() {
        }
    }

    public static final class drawable {
        public static int background_weddingcountdown = 0x7f07004f;
        public static int ic_launcher_foreground = 0x7f07005e;

        private drawable() {
        }
    }

    public static final class font {
        public static int cormorant_garamond_wght = 0x7f080000;
        public static int courier_prime_bold = 0x7f080001;
        public static int courier_prime_regular = 0x7f080002;

        private font() {
        }
    }

    public static final class id {
        public static int labelDays = 0x7f090066;
        public static int labelHours = 0x7f090067;
        public static int labelMinutes = 0x7f090068;
        public static int labelMonths = 0x7f090069;
        public static int labelSeconds = 0x7f09006a;
        public static int valueDays = 0x7f0900b9;
        public static int valueHours = 0x7f0900ba;
        public static int valueMinutes = 0x7f0900bb;
        public static int valueMonths = 0x7f0900bc;
        public static int valueSeconds = 0x7f0900bd;
        public static int widgetRoot = 0x7f0900c3;
        public static int widgetTitle = 0x7f0900c4;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int widget_countdown = 0x7f0c002a;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0e001c;
        public static int reached = 0x7f0e0069;
        public static int title = 0x7f0e0070;
        public static int widget_description = 0x7f0e0073;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_WeddingCountdown = 0x7f0f010d;

        private style() {
        }
    }

    public static final class xml {
        public static int wedding_countdown_widget_info = 0x7f110000;

        private xml() {
        }
    }
}
