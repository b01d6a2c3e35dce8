/*
 * Stand-in for the NPush SDK's newer name of its push service; it works as BaseIntentService.
 */
package com.nhn.npush;

public abstract class NPushBaseIntentService extends BaseIntentService {
}
