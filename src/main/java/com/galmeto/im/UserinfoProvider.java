package com.galmeto.im;

/**
 * The logged-in user as the IM layer reads it. The app implements the abstract members; the
 * other names callers use read the same values.
 */
public interface UserinfoProvider {
    UserinfoProvider DEFAULT = new UserinfoProvider() {
        @Override
        public String getUid() {
            return "";
        }

        @Override
        public String getUserSig() {
            return "";
        }

        @Override
        public String getNickname() {
            return "";
        }

        @Override
        public String getAvatar() {
            return "";
        }

        @Override
        public int getLevel() {
            return 0;
        }
    };

    String getUid();

    String getUserSig();

    String getNickname();

    String getAvatar();

    int getLevel();

    default String getSign() {
        return getUserSig();
    }

    /** The credential IM login takes, i.e. the user signature. */
    default String getToken() {
        return getUserSig();
    }

    default String getNickName() {
        return getNickname();
    }

    default String getHeadPic() {
        return getAvatar();
    }
}
