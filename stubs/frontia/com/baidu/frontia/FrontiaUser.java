/*
 * Stand-in for FrontiaUser of Baidu's Frontia SDK (package com.baidu.frontia): a user signed in through a social
 * platform, and, as FrontiaUserDetail, that user's profile (id, name, picture address).
 */
package com.baidu.frontia;

public class FrontiaUser {

    private final String id;

    public FrontiaUser(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static class FrontiaUserDetail extends FrontiaUser {

        private final String name;
        private final String headUrl;

        public FrontiaUserDetail(String id, String name, String headUrl) {
            super(id);
            this.name = name;
            this.headUrl = headUrl;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
