package backgroundService;

/**
 * The popup's size mode, kept for the life of the process: 0 full size, 1 three quarters.
 */
public class PopupSettings {
    public static int sizeMode = 0;
}
