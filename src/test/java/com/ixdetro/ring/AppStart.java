package com.ixdetro.ring;

import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;

import replacement.ReplacementServers;

/**
 * The start command (tools/start.sh), not a test: the normal test run leaves it out. It starts the
 * app through AppHost against the replacement servers and prints the screen, then runs the steps
 * in the property app.steps, split by ";", printing what each does and the screen after it:
 * "tap <text or id>", "type <field's text, hint or id> <text>" (text "sms:<tel>" types the code the
 * sign-in server sent to tel), "enter", "back", "wait <ms>", "show". The
 * property app.activity names another activity to start; app.grant=false answers no permission.
 */
@RunWith(AppTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(!"false".equals(System.getProperty("app.grant")));
        host.start(System.getProperty("app.activity", ""));
        System.out.print(host.events() + host.screen());
        for (String step : System.getProperty("app.steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("\n> " + step.trim());
            try {
                run(host, step.trim(), words);
            } catch (NoSuchElementException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.print(host.events() + host.screen());
        }
    }

    private static void run(AppHost host, String step, String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                host.tap(step.substring(4));
                break;
            case "type":
                String text = words.length > 2 ? words[2] : "";
                // "sms:<tel>": the code the sign-in server last sent to that number, as its SMS reads
                host.type(words[1], text.startsWith("sms:") ? ReplacementServers.smsCode(text.substring(4)) : text);
                break;
            case "enter":
                host.enter();
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitMillis(Long.parseLong(words[1]));
                break;
            case "show":
                host.settle();
                break;
            default:
                throw new NoSuchElementException("unknown step \"" + words[0] + "\": tap, type, enter, back, wait or show");
        }
    }
}
