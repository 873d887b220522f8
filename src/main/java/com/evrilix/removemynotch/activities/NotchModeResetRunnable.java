/*
 * Sends state code 4 through NotchService.broadcastState and ignores any exception; MainActivity
 * posts its shared instance 30 ms after a colour is picked.
 */
package com.evrilix.removemynotch.activities;

import com.evrilix.removemynotch.services.NotchService;

final class NotchModeResetRunnable implements Runnable {
    public static final NotchModeResetRunnable INSTANCE = new NotchModeResetRunnable();

    NotchModeResetRunnable() {
    }

    @Override
    public final void run() {
        try {
            NotchService.Companion.broadcastState(4);
        } catch (Exception e) {
        }
    }
}
