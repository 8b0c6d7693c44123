package callback;

/**
 * Told once the id service is ready to answer.
 */
public interface InitCallback {
    void onReady();
}
