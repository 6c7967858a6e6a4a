/*
 * Stand-in for the other people in a meeting: the phone's "peer NAME ..." commands, played by the
 * meeting server stand-in in the room the app is in.
 */
package com.drabefen.phone;

import com.drabefen.engine.MeetingServer;

public class Peers {

    /**
     * NAME join|leave|chat TEXT|video on|video off|screen on|screen off|media on|media off, and as the room's chair at
     * another terminal: forbid chat|allow chat|remove me|end meeting
     */
    public static void command(String name, String action) {
        MeetingServer server = MeetingServer.getInstance();
        String[] words = action.trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join":
                server.peerJoin(name);
                break;
            case "leave":
                server.peerLeave(name);
                break;
            case "chat":
                server.peerChat(name, argument);
                break;
            case "video":
                server.peerVideo(name, isOn(argument));
                break;
            case "screen":
                server.peerScreen(name, isOn(argument));
                break;
            case "media":
                server.peerMedia(name, isOn(argument));
                break;
            case "forbid":
            case "allow":
                server.setRoomChat(words[0].equals("allow"));
                break;
            case "remove":
                server.kickLocalUser();
                break;
            case "end":
                server.closeRoomByChair();
                break;
            default:
                throw new IllegalArgumentException("unknown peer action: " + action);
        }
    }

    private static boolean isOn(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("on or off, not: " + word);
        }
        return word.equals("on");
    }
}
