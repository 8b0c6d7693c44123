package app.reader.core.ui.main.personal.model;

import java.util.List;

/**
 * The personal page's data (action 58): the user block (account, wallet, reading times), the VIP
 * membership and its price (in cents), the page's links, the welfare entry text, and the server's
 * content blocks (banner, matrix of cells, list rows). Missing blocks stay null.
 */
public class PersonalData {
    public UserBlock userBlock;
    public Member member;
    public int vipPrice;
    public Links links;
    public Welfare welfare;
    public Content content;

    public static class UserBlock {
        public User user;
        public String readTime;
        public String readAllTime;

        public static class User {
            /** 1: an account; anything else a tourist. */
            public int loginType;
            public String name;
            public String avatarUrl;
            public String touristId;
            public Wallet wallet;
        }

        public static class Wallet {
            public int coins;
            public int yyCoins;
        }
    }

    public static class Member {
        /** 2: VIP. */
        public int vipType;
        /** "yyyy-MM-dd HH:mm:ss" end time text, empty without VIP. */
        public String expireText;
    }

    public static class Links {
        public String userUrl;
        public String vipUrl;
        public String openVipUrl;
        public String coinListUrl;
        public String cosListUrl;
        public String bindPhoneUrl;
        public String cancelAccountUrl;
        public String settingUrl;
        public String helpUrl;
        public String prefKey;
        public String traceId;
    }

    public static class Welfare {
        public Text text;

        public static class Text {
            public String title;
            public String body;
        }
    }

    public static class Content {
        public Banner banner;
        public MatrixBlock matrixBlock;
        public ListBlock listBlock;

        public static class Banner {
            public List<BannerItem> items;

            public static class BannerItem {
                public int id;
                public String imageUrl;
                public String url;
                public String title;
            }
        }

        public static class MatrixBlock {
            public int id;
            public String title;
            /** Whether the "more" entry shows. */
            public boolean showHint;
            public List<MatrixItem> items;

            public static class MatrixItem {
                public int id;
                public String title;
                public String icon;
                public String url;
                public String extra;
            }
        }

        public static class ListBlock {
            public List<ListItem> items;

            public static class ListItem {
                public int id;
                public String title;
                public String desc;
                public String url;
                /** The row shows a red dot while this differs from the value last seen. */
                public String lastValue;
                public String hasNotice;
            }
        }
    }
}
