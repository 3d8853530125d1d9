/*
 * Carries no data; SelvafenAuthenticationBean receives it and stops listening for login events.
 */
package com.soltevo.android.providers.impl.selvafen;

public class SelvaFenLoginCanceledEvent {
}
