/*
 * Wraps one ApiService, fixed at construction in a final public field.
 */
package app.api;

import api.ApiService;

public class ApiHolder {
    public final ApiService api;

    public ApiHolder(ApiService service) {
        api = service;
    }
}
