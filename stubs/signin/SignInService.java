/**
 * Stands in for the outside sign-in service of the welcome and e-mail screens (Apple and Google
 * sign-in, e-mail code, e-mail password, password change). That service is not rebuilt here: this
 * keeps its accounts in memory, and the server stand-in asks it which account is signed in when
 * supabase_register arrives.
 */
package signin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class SignInService {

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static volatile String account;

    private SignInService() {
    }

    /** The provider's own sign-in screen is outside the app; it signs in that provider's account. */
    public static void signInWithProvider(String provider, Runnable onSuccess, Consumer<String> onError) {
        account = provider + " user";
        onSuccess.run();
    }

    /** Mails a 6-digit code to the address; {@link #lastCode} reads that mailbox. */
    public static void sendEmailCode(String email) {
        codes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        System.out.println("stand-in mail to " + email + ": " + codes.get(email));
    }

    public static String lastCode(String email) {
        return codes.get(email);
    }

    public static void signInWithEmailCode(String email, String code, Runnable onSuccess, Consumer<String> onError) {
        if (!code.equals(codes.get(email))) {
            onError.accept("wrong code");
            return;
        }
        codes.remove(email);
        account = email;
        onSuccess.run();
    }

    public static void signInWithPassword(String email, String password, Runnable onSuccess, Consumer<String> onError) {
        if (password.isEmpty() || !password.equals(passwords.get(email))) {
            onError.accept("wrong email or password");
            return;
        }
        account = email;
        onSuccess.run();
    }

    /** Sets the password of the signed-in account. */
    public static void updatePassword(String email, String password, Runnable onSuccess, Consumer<String> onError) {
        if (!email.equals(account) || password.isEmpty()) {
            onError.accept(password.isEmpty() ? "empty password" : "not signed in");
            return;
        }
        passwords.put(email, password);
        onSuccess.run();
    }

    public static String signedInAccount() {
        return account;
    }
}
