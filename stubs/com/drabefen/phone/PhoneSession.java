/*
 * Stand-in for a user holding the phone: opens the app on the phone and carries out the commands
 * read from standard input, one a line, printing what the screen shows after each:
 *   tap ID|TEXT|ID@TEXT (ID@TEXT: the view with id ID in the list row showing TEXT),
 *   touch ID|TEXT (a finger put down and lifted on the middle of that view),
 *   doubletap ID|TEXT (two quick taps on the middle of that view),
 *   drag ID|TEXT DX DY (a finger from the middle of that view, DX, DY pixels on),
 *   type ID TEXT, back, show, shot FILE.png, wait SECONDS, quit,
 *   open URI (a link to URI tapped in another app), intent ACTION [KEY=VALUE ...] (another app's intent with that
 *   action and string extras; a value runs up to the next KEY=),
 *   pick FILE (answers the app's last request that no app on the phone opens, a gallery's pick or a
 *   camera's shot, with FILE), allow (answers it as a system consent allowed, the screen capture's),
 *   network wifi|mobile (the phone moves to that network), network lost|back|down (the meeting's
 *   connection to its server breaks, comes back, or is given up), call ring|answer|end (a phone call),
 *   peer NAME join|leave|chat TEXT|video on|video off|screen on|screen off|media on|media off|
 *   forbid chat|allow chat|remove me|end meeting
 * (another participant in the room the app is in, played by the meeting server stand-in).
 */
package com.drabefen.phone;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.drabefen.engine.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

    @Test
    public void run() throws Exception {
        Phone phone = Phone.start();
        System.out.print(phone.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(line);
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "tap":
                        phone.tap(line.substring(4).trim());
                        break;
                    case "touch":
                        phone.touch(line.substring(6).trim());
                        break;
                    case "doubletap":
                        phone.doubleTap(line.substring(10).trim());
                        break;
                    case "drag": {
                        String[] drag = line.split("\\s+");
                        String target = line.substring(4).trim().replaceFirst("\\s+\\S+\\s+\\S+$", "");
                        phone.drag(target, Integer.parseInt(drag[drag.length - 2]),
                                Integer.parseInt(drag[drag.length - 1]));
                        break;
                    }
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "open":
                        phone.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                        break;
                    case "intent": {
                        Intent intent = new Intent(words[1]);
                        Matcher extra = Pattern.compile("(\\S+)=(.*?)(?=\\s+\\S+=|$)")
                                .matcher(words.length > 2 ? words[2] : "");
                        while (extra.find()) {
                            intent.putExtra(extra.group(1), extra.group(2));
                        }
                        phone.deliver(intent);
                        break;
                    }
                    case "show":
                        break;
                    case "pick":
                        phone.pick(new File(line.substring(4).trim()));
                        break;
                    case "allow":
                        phone.allow();
                        break;
                    case "shot":
                        phone.shot(new File(words[1]));
                        System.out.println("saved " + words[1]);
                        break;
                    case "wait":
                        phone.wait(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                        break;
                    case "network":
                        network(phone, words[1]);
                        break;
                    case "call":
                        phone.call(words[1].equals("ring") ? TelephonyManager.CALL_STATE_RINGING
                                : words[1].equals("answer") ? TelephonyManager.CALL_STATE_OFFHOOK
                                : TelephonyManager.CALL_STATE_IDLE);
                        break;
                    case "peer":
                        Peers.command(words[1], words.length > 2 ? words[2] : "");
                        phone.settle();
                        break;
                    default:
                        System.out.println("unknown command: " + words[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("could not: " + e.getMessage());
            }
            System.out.print(phone.show());
            System.out.print("> ");
            System.out.flush();
        }
    }

    private static void network(Phone phone, String what) {
        MeetingServer server = MeetingServer.getInstance();
        switch (what) {
            case "wifi":
                phone.network(ConnectivityManager.TYPE_WIFI);
                return;
            case "mobile":
                phone.network(ConnectivityManager.TYPE_MOBILE);
                return;
            case "lost":
                server.sessionReconnecting();
                break;
            case "back":
                server.sessionReconnected();
                break;
            case "down":
                server.sessionClosed();
                break;
            default:
                throw new IllegalArgumentException("wifi, mobile, lost, back or down, not: " + what);
        }
        phone.settle();
    }
}
