// Stand-in for JPush's CustomMessage: a pushed message's text.
package cn.jpush.android.api;

public class CustomMessage {

    public String message;
}
