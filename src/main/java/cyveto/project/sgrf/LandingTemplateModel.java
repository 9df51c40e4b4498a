/*
 * Holds the mobile-template-data reply in the nested shape response, then data. Every field is
 * private and has only a getter, and nothing in these classes assigns them. They stay null until a
 * JSON mapper writes them, and any key absent from the reply stays null.
 */
package cyveto.project.sgrf;

/**
 * The mobile-template-data reply: the app version and the landing page's texts.
 */
public class LandingTemplateModel {

    /**
     * Null when the reply has no response object, so a caller chaining getResponse().getData()
     * must check each step for null.
     */
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String appVersion;
        private String title;
        private String subTitle1;
        private String subTitle2;
        private String subTitle3;
        /**
         * The venue coordinates are plain strings, so a caller must parse them and handle text
         * that is not a number; MapActivityTest stores "north" to check that case.
         */
        private String venueLat;
        private String venueLong;
        private String contentTitle1;
        private String contentTitle2;
        private String contentTitle3;
        private String contentTitle4;

        public String getAppVersion() {
            return appVersion;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle1() {
            return subTitle1;
        }

        public String getSubTitle2() {
            return subTitle2;
        }

        public String getSubTitle3() {
            return subTitle3;
        }

        public String getVenueLat() {
            return venueLat;
        }

        public String getVenueLong() {
            return venueLong;
        }

        public String getContentTitle1() {
            return contentTitle1;
        }

        public String getContentTitle2() {
            return contentTitle2;
        }

        public String getContentTitle3() {
            return contentTitle3;
        }

        public String getContentTitle4() {
            return contentTitle4;
        }
    }
}
