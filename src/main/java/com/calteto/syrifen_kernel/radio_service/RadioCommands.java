package com.calteto.syrifen_kernel.radio_service;

/**
 * Commands sent to RadioService through its Messenger; a message's what is the ordinal.
 */
public enum RadioCommands {
    /**
     * Order matters: clients send the ordinal as the message's what.
     */
    PLAY,
    RESUME,
    PAUSE,
    UPDATE_STATE
}
