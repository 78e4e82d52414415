package ko;

/** An open game-server socket: the handle the connection holds. */
public interface z_2 {
    boolean send(String text);

    void cancel();
}
