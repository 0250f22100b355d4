/*
 * Callback contract for an image load: onSuccess receives the loaded resource, and onFailure
 * carries no detail.
 */
package com.nornedex.comics.fresco;

public interface DisplayResult<T> {
    void onSuccess(T resource);

    void onFailure();
}
