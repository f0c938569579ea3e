package wechatmodel;

/**
 * STAND-IN for the WeChat pay SDK's response model: the command it answers (COMMAND_PAY for a
 * payment) and errCode (0 paid, -1 failed, -2 cancelled by the user).
 */
public class PayResult {
    public static final int COMMAND_PAY = 5;

    public int errCode;
    private final int command;

    public PayResult(int command, int errCode) {
        this.command = command;
        this.errCode = errCode;
    }

    public int getCode() {
        return command;
    }
}
