package core.app.reader.service.pay;

public class AliPayManager {
}
