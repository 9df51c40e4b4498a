/*
 * Request body for the push-notification registration call; the constructor replaces all three
 * field defaults with its arguments.
 */
package cyveto.project.sgrf.NetworkRequests;

public class PushModel {

    String push_key = "push_key";
    String appscode = "asdada";
    String from = "2";

    public PushModel(String push_key, String appscode, String from) {
        this.push_key = push_key;
        this.appscode = appscode;
        this.from = from;
    }

}
