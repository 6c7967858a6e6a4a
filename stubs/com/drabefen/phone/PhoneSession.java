/*
 * Stand-in for a user holding the phone: opens the app on the phone and carries out the commands
 * read from standard input, one a line, printing what the screen shows after each:
 *   tap ID|TEXT, type ID TEXT, back, show, shot FILE.png, wait SECONDS, quit,
 *   peer NAME join|leave|chat TEXT|video on|video off|screen on|screen off|media on|media off
 * (another participant in the room the app is in, played by the meeting server stand-in).
 */
package com.drabefen.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "show":
                        break;
                    case "shot":
                        phone.shot(new File(words[1]));
                        System.out.println("saved " + words[1]);
                        break;
                    case "wait":
                        phone.wait(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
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
}
