package com.zalvidor.bellebex;

public final class R {
	private R() {}
	
	public static final class anim {
        public static int in_from_right=0x7f010020;

        public static int out_to_left=0x7f010030;

        public static int splash_anim=0x7f010031;

        private anim() {}
    }
    
	public static final class attr {
		public static int metaButtonBarButtonStyle=0x7f030308;

        public static int metaButtonBarStyle=0x7f030309;

        private attr() {}
    }
    
	public static final class color {
		public static int black_overlay=0x7f050022;

        public static int colorAccent=0x7f050037;

        public static int colorFont=0x7f050038;

        public static int colorFont2=0x7f050039;

        public static int colorFont3=0x7f05003a;

        public static int colorFont4=0x7f05003b;

        public static int colorFont5=0x7f05003c;

        public static int colorFont6=0x7f05003d;

        public static int colorFont7=0x7f05003e;

        public static int colorFont8=0x7f05003f;

        public static int colorFont9=0x7f050040;

        public static int colorPrimary=0x7f050041;

        public static int colorPrimaryDark=0x7f050042;

        public static int color_141414=0x7f050043;


        public static int splash_back=0x7f05029c;

        private color() {}
    }
    
	public static final class drawable {
        public static int black=0x7f070087;

        public static int blue=0x7f070088;

        public static int cyan=0x7f070097;

        public static int darkgray=0x7f070098;

        public static int dkgray=0x7f07009e;

        public static int gray=0x7f0700a0;

        public static int green=0x7f0700a1;

        public static int icon=0x7f0700bf;

        public static int lightgreen=0x7f0700c1;

        public static int ltgray=0x7f0700c2;

        public static int magenta=0x7f0700cd;

        public static int red=0x7f070119;

        public static int st_splash=0x7f070121;

        public static int transparent=0x7f070125;

        public static int white=0x7f070126;

        public static int wxshare=0x7f070127;

        public static int yello=0x7f070128;

        public static int yellow=0x7f070129;

        private drawable() {}
    }
    
	public static final class id {
		public static int IvLogo=0x7f080005;


        public static int RlLogo=0x7f080008;

        public static int shader=0x7f0801e3;

        private id() {}
    }
    
	public static final class layout {
		public static int pay_result=0x7f0b0081;


        public static int st_activity_main=0x7f0b0096;

        public static int st_activity_splash=0x7f0b0097;

        private layout() {}
    }
    
	public static final class string {
		public static int app_name=0x7f11001d;

        public static int dummy_button=0x7f11003b;

        public static int dummy_content=0x7f11003c;

        public static int title_activity_fullscreen=0x7f1100da;

        private string() {}
    }

	public static final class style {
		public static int AppTheme=0x7f12000a;

        public static int DialogCustom=0x7f120124;

        public static int FullScreenTheme=0x7f120126;

        public static int FullscreenActionBarStyle=0x7f120127;

        public static int LaunchTheme=0x7f120128;

        public static int fade=0x7f120481;

        private style() {}
    }

    public static final class styleable {
        public static int[] ButtonBarContainerTheme={
            0x7f030308, 0x7f030309
        };
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle=0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle=1;

        private styleable() {}
    }

	public static final class xml {
		public static int network_security_config=0x7f140003;

        public static int provider_paths=0x7f140004;

        private xml() {}
    }
    
}
