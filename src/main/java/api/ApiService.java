package api;

/**
 * The service an ApiHolder holds; its callers use no member of it.
 */
public interface ApiService {
}
