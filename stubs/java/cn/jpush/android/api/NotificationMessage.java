// Stand-in for JPush's NotificationMessage: a pushed notification's text.
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationContent;
}
