package com.lordelin.bonfire;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int activityBackground = 2131099675;

    public static int colorPrimary = 2131099704;

    public static int iconBackground = 2131099773;

    public static int notification_icon_color = 2131100601;

    public static int splashscreen_background = 2131100617;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_node_modules_exporouter_assets_arrow_down = 2131230842;

    public static int app_assets_node_modules_exporouter_assets_arrow_right = 2131230843;

    public static int app_assets_node_modules_exporouter_assets_checkmark = 2131230844;

    public static int app_assets_node_modules_exporouter_assets_error = 2131230845;

    public static int app_assets_node_modules_exporouter_assets_file = 2131230846;

    public static int app_assets_node_modules_exporouter_assets_forward = 2131230847;

    public static int app_assets_node_modules_exporouter_assets_pkg = 2131230848;

    public static int app_assets_node_modules_exporouter_assets_reactnavigation_elements_backicon = 2131230849;

    public static int app_assets_node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 2131230850;

    public static int app_assets_node_modules_exporouter_assets_reactnavigation_elements_clearicon = 2131230851;

    public static int app_assets_node_modules_exporouter_assets_reactnavigation_elements_closeicon = 2131230852;

    public static int app_assets_node_modules_exporouter_assets_reactnavigation_elements_searchicon = 2131230853;

    public static int app_assets_node_modules_exporouter_assets_sitemap = 2131230854;

    public static int app_assets_node_modules_exporouter_assets_unmatched = 2131230855;

    public static int ic_launcher_background = 2131230988;

    public static int notification_icon = 2131231145;

    public static int rn_edit_text_material = 2131231158;

    public static int splashscreen_logo = 2131231160;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427402;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_background = 2131689473;

    public static int ic_launcher_foreground = 2131689474;

    public static int ic_launcher_monochrome = 2131689475;

    public static int ic_launcher_round = 2131689476;
  }

  public static final class raw {
    private raw() {}

    public static int app_assets_assets_sounds_crackle = 2131820544;

    public static int app_assets_assets_sounds_ring = 2131820545;

    public static int app_assets_node_modules_expogooglefonts_inter_400regular_inter_400regular = 2131820546;

    public static int app_assets_node_modules_expogooglefonts_inter_500medium_inter_500medium = 2131820547;

    public static int app_assets_node_modules_expogooglefonts_inter_600semibold_inter_600semibold = 2131820548;

    public static int app_assets_node_modules_expogooglefonts_jetbrainsmono_400regular_jetbrainsmono_400regular = 2131820549;

    public static int app_assets_node_modules_expogooglefonts_jetbrainsmono_500medium_jetbrainsmono_500medium = 2131820550;

    public static int app_assets_node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131820551;

    public static int app_assets_node_modules_expogooglefonts_montserrat_600semibold_montserrat_600semibold = 2131820552;

    public static int app_assets_node_modules_expogooglefonts_montserrat_700bold_montserrat_700bold = 2131820553;

    public static int app_assets_node_modules_expogooglefonts_montserrat_800extrabold_montserrat_800extrabold = 2131820554;

    public static int keep = 2131820558;

    public static int ring = 2131820559;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886111;

    public static int expo_splash_screen_resize_mode = 2131886265;

    public static int expo_system_ui_user_interface_style = 2131886266;

    public static int react_native_dev_server_ip = 2131886495;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951629;

    public static int Theme_App_SplashScreen = 2131952267;
  }
}
