package com.example.quran_offline;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034179;
        public static int matab_cream = 2131034180;
        public static int matab_gold = 2131034181;
        public static int matab_gold_soft = 2131034182;
        public static int matab_green = 2131034183;
        public static int matab_green_deep = 2131034184;
        public static int matab_ink = 2131034185;
        public static int matab_parchment = 2131034186;
        public static int matab_white = 2131034187;

        private color() {
        }
    }

    public static final class drawable {
        public static int adhan_stop_button_bg = 2131165270;
        public static int adhan_stop_overlay_bg = 2131165271;
        public static int dhikr_overlay_bg = 2131165299;
        public static int ic_launcher_foreground = 2131165309;
        public static int ic_stat_adhan = 2131165310;
        public static int ic_widget_book = 2131165311;
        public static int ic_widget_crescent = 2131165312;
        public static int ic_widget_mosque = 2131165313;
        public static int launch_background = 2131165314;
        public static int widget_ayah_bg = 2131165331;
        public static int widget_clock_bg = 2131165332;
        public static int widget_cream_bg = 2131165333;
        public static int widget_icon_disc = 2131165334;
        public static int widget_mosque_tile = 2131165335;
        public static int widget_prayer_bg = 2131165336;
        public static int widget_prayer_thin_bg = 2131165337;
        public static int widget_resume_bg = 2131165338;

        private drawable() {
        }
    }

    public static final class id {
        public static int adhan_overlay_hint = 2131230780;
        public static int adhan_overlay_stop = 2131230781;
        public static int adhan_overlay_title = 2131230782;
        public static int adhan_silence_hint = 2131230783;
        public static int adhan_silence_root = 2131230784;
        public static int adhan_silence_stop = 2131230785;
        public static int adhan_silence_title = 2131230786;
        public static int dhikr_close = 2131230825;
        public static int dhikr_text = 2131230826;
        public static int widget_ayah_ref = 2131230969;
        public static int widget_ayah_root = 2131230970;
        public static int widget_ayah_text = 2131230971;
        public static int widget_blessed_kicker = 2131230972;
        public static int widget_blessed_root = 2131230973;
        public static int widget_blessed_title = 2131230974;
        public static int widget_blessed_virtue = 2131230975;
        public static int widget_clock_gregorian = 2131230976;
        public static int widget_clock_hijri = 2131230977;
        public static int widget_clock_root = 2131230978;
        public static int widget_clock_time = 2131230979;
        public static int widget_clock_weekday = 2131230980;
        public static int widget_dhikr_bar = 2131230981;
        public static int widget_dhikr_evening = 2131230982;
        public static int widget_dhikr_morning = 2131230983;
        public static int widget_dhikr_percent = 2131230984;
        public static int widget_dhikr_root = 2131230985;
        public static int widget_khatmah_day = 2131230986;
        public static int widget_khatmah_kicker = 2131230987;
        public static int widget_khatmah_pages = 2131230988;
        public static int widget_khatmah_percent = 2131230989;
        public static int widget_khatmah_root = 2131230990;
        public static int widget_khatmah_title = 2131230991;
        public static int widget_khatmah_wird = 2131230992;
        public static int widget_prayer_kicker = 2131230993;
        public static int widget_prayer_location = 2131230994;
        public static int widget_prayer_name = 2131230995;
        public static int widget_prayer_remaining = 2131230996;
        public static int widget_prayer_root = 2131230997;
        public static int widget_prayer_thin_chrono = 2131230998;
        public static int widget_prayer_thin_label = 2131230999;
        public static int widget_prayer_thin_root = 2131231000;
        public static int widget_prayer_thin_sub = 2131231001;
        public static int widget_prayer_thin_title = 2131231002;
        public static int widget_prayer_time = 2131231003;
        public static int widget_resume_root = 2131231004;
        public static int widget_resume_sub = 2131231005;
        public static int widget_resume_title = 2131231006;
        public static int widget_tasbih_count = 2131231007;
        public static int widget_tasbih_phrase = 2131231008;
        public static int widget_tasbih_root = 2131231009;
        public static int widget_times_clock_0 = 2131231010;
        public static int widget_times_clock_1 = 2131231011;
        public static int widget_times_clock_2 = 2131231012;
        public static int widget_times_clock_3 = 2131231013;
        public static int widget_times_clock_4 = 2131231014;
        public static int widget_times_clock_5 = 2131231015;
        public static int widget_times_header = 2131231016;
        public static int widget_times_line_0 = 2131231017;
        public static int widget_times_line_1 = 2131231018;
        public static int widget_times_line_2 = 2131231019;
        public static int widget_times_line_3 = 2131231020;
        public static int widget_times_line_4 = 2131231021;
        public static int widget_times_line_5 = 2131231022;
        public static int widget_times_name_0 = 2131231023;
        public static int widget_times_name_1 = 2131231024;
        public static int widget_times_name_2 = 2131231025;
        public static int widget_times_name_3 = 2131231026;
        public static int widget_times_name_4 = 2131231027;
        public static int widget_times_name_5 = 2131231028;
        public static int widget_times_root = 2131231029;

        private id() {
        }
    }

    public static final class xml {
        public static int widget_ayah_info = 2131820547;
        public static int widget_blessed_info = 2131820548;
        public static int widget_clock_info = 2131820549;
        public static int widget_dhikr_info = 2131820550;
        public static int widget_khatmah_info = 2131820551;
        public static int widget_prayer_info = 2131820552;
        public static int widget_prayer_thin_info = 2131820553;
        public static int widget_resume_info = 2131820554;
        public static int widget_tasbih_info = 2131820555;
        public static int widget_times_info = 2131820556;

        private xml() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131689634;
        public static int NormalTheme = 2131689635;
        public static int Theme_AdhanSilence = 2131689755;

        private style() {
        }
    }

    public static final class raw {
        public static int adhan_dimashqi = 2131558400;
        public static int adhan_dimashqi_old = 2131558401;
        public static int adhan_jamil = 2131558402;
        public static int adhan_khushu = 2131558403;
        public static int adhan_omar = 2131558404;
        public static int adhan_peshawa = 2131558405;
        public static int adhan_qatami = 2131558406;
        public static int adhan_sobhi = 2131558407;
        public static int adhan_zailai = 2131558408;
        public static int iqama_afasy = 2131558409;
        public static int iqama_dossari = 2131558410;
        public static int iqama_learn = 2131558411;
        public static int remind_afasy = 2131558412;
        public static int remind_motion = 2131558413;
        public static int remind_otaibi = 2131558414;
        public static int remind_qatami = 2131558415;
        public static int remind_short = 2131558416;

        private raw() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int adhan_silence_activity = 2131427356;
        public static int adhan_stop_overlay = 2131427357;
        public static int dhikr_overlay = 2131427361;
        public static int widget_ayah = 2131427401;
        public static int widget_blessed = 2131427402;
        public static int widget_clock = 2131427403;
        public static int widget_dhikr = 2131427404;
        public static int widget_khatmah = 2131427405;
        public static int widget_khatmah_small = 2131427406;
        public static int widget_prayer = 2131427407;
        public static int widget_prayer_thin = 2131427408;
        public static int widget_resume = 2131427409;
        public static int widget_tasbih = 2131427410;
        public static int widget_times = 2131427411;

        private layout() {
        }
    }

    public static final class string {
        public static int widget_ayah_description = 2131624011;
        public static int widget_ayah_kicker = 2131624012;
        public static int widget_ayah_name = 2131624013;
        public static int widget_ayah_placeholder = 2131624014;
        public static int widget_ayah_placeholder_ref = 2131624015;
        public static int widget_blessed_description = 2131624016;
        public static int widget_blessed_name = 2131624017;
        public static int widget_brand = 2131624018;
        public static int widget_clock_description = 2131624019;
        public static int widget_clock_name = 2131624020;
        public static int widget_dhikr_description = 2131624021;
        public static int widget_dhikr_name = 2131624022;
        public static int widget_khatmah_behind_title = 2131624023;
        public static int widget_khatmah_completed_title = 2131624024;
        public static int widget_khatmah_description = 2131624025;
        public static int widget_khatmah_kicker = 2131624026;
        public static int widget_khatmah_name = 2131624027;
        public static int widget_khatmah_placeholder_pages = 2131624028;
        public static int widget_khatmah_placeholder_title = 2131624029;
        public static int widget_prayer_description = 2131624030;
        public static int widget_prayer_name = 2131624031;
        public static int widget_prayer_placeholder_name = 2131624032;
        public static int widget_prayer_placeholder_sub = 2131624033;
        public static int widget_prayer_placeholder_title = 2131624034;
        public static int widget_prayer_thin_description = 2131624035;
        public static int widget_prayer_thin_name = 2131624036;
        public static int widget_resume_description = 2131624037;
        public static int widget_resume_kicker = 2131624038;
        public static int widget_resume_name = 2131624039;
        public static int widget_resume_placeholder = 2131624040;
        public static int widget_resume_placeholder_sub = 2131624041;
        public static int widget_tasbih_description = 2131624042;
        public static int widget_tasbih_name = 2131624043;
        public static int widget_times_description = 2131624044;
        public static int widget_times_name = 2131624045;

        private string() {
        }
    }
}
