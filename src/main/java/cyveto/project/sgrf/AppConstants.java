/*
 * Collects intent extra keys and the server addresses used to open content pages and reach the
 * backend.
 */
package cyveto.project.sgrf;

public class AppConstants {
    public static final String WEBURL = "webUrlKey";
    public static final String SUBTITLE = "subtitle";

    /**
     * BASE_URL is not final, but the page URLs below are built from it once, when the class
     * initializes. Reassigning it later changes only code that reads BASE_URL directly.
     */
    public static String BASE_URL="http://www.event-portal.example/";

    public static final String  AWARDURL=AppConstants.BASE_URL+"mobiletemplates/content3.html";
    public static final String  PROGRAMURL=AppConstants.BASE_URL+"mobiletemplates/content1.html";
    public static final String  EXHIBITORURL=AppConstants.BASE_URL+"mobiletemplates/content2.html";
    public static final String  SPEAKERURL=AppConstants.BASE_URL+"mobiletemplates/content4.html";
    public static final String  CONTACTS_URL=AppConstants.BASE_URL+"mobiletemplates/contact.html";
}
