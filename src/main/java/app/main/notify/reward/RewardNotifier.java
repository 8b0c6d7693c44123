package app.main.notify.reward;

public class RewardNotifier {
}
