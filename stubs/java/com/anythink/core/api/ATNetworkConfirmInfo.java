/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
