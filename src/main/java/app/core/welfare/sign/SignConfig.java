package app.core.welfare.sign;

public class SignConfig {
}
