/*
 * Maps the local user's meeting state to toolbar presentation: drawable, text colour and toast
 * string resource ids for the speech, video, sharing and main-speaker roles. The speech and
 * main-speaker getters keep a static last-seen state. They report a transition (DONE_TO_NONE,
 * WAIT_TO_NONE) only on the first call after the user falls back to none, and return plain NONE
 * after that. Because that memory is static and shared, every caller in the process advances the
 * same state, and a call made only to read the state still consumes a pending transition. Video
 * and share states are computed fresh on each call.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.ShareBeanManager;

public class ViewState {

    /**
     * Static-only holder; the constructor throws even if it is reached through reflection.
     */
    private ViewState() {
        throw new RuntimeException("This class could not create instance");
    }

    /**
     * Holds only NONE, WAIT or DONE, or null before the first wait or done; transition values are
     * never stored here.
     */
    private static SpeechState lastSpeechState;

    /**
     * Trace: a call while the user is speaking stores DONE. A following call with the user at none
     * returns DONE_TO_NONE and stores NONE. A second call at none then falls through to the plain
     * NONE branch. Any state that is neither none nor wait is treated as DONE.
     */
    public static SpeechState getLocalSpeechState(BaseUser localUser) {
        if (localUser.isSpeechNone() && lastSpeechState==SpeechState.DONE) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.DONE_TO_NONE;
        } else if (localUser.isSpeechNone() && lastSpeechState==SpeechState.WAIT){
            lastSpeechState = SpeechState.NONE;
            return SpeechState.WAIT_TO_NONE;
        } else if (localUser.isSpeechWait()) {
            lastSpeechState = SpeechState.WAIT;
            return SpeechState.WAIT;
        } else if (localUser.isSpeechNone()) {
            // Leaves the stored state unchanged; a null there behaves like NONE in the checks
            // above.
            return SpeechState.NONE;
        } else {
            lastSpeechState = SpeechState.DONE;
            return SpeechState.DONE;
        }
    }

    public static VideoState getLocalVideoState(BaseUser localUser) {
        // Reports NONE even for a user with video when receiving video is disabled; this method
        // never returns DISABLE.
        if (localUser.isVideoNone() || !ReceiveDataRules.isReceiveVideoEnable()) {
            return VideoState.NONE;
        } else {
            return VideoState.DONE;
        }
    }

    public static ShareState getLocalShareState(BaseUser localUser) {
        // DONE needs both the main-speaker role and a non-empty share manager, so a main speaker
        // with nothing shared gets NONE.
        if ( localUser.isMainSpeakerDone() && !ShareBeanManager.isEmpty()) {
            return ShareState.DONE;
        } else {
            return ShareState.NONE;
        }
    }

    /**
     * Toast strings for the main-speaker role; NONE and DONE_TO_NONE share the same message.
     */
    public static enum MainSpeakerState {
        NONE() {
            @Override
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },
        DONE_TO_NONE() {
            @Override
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },
        WAIT() {
            @Override
            public int getToastResId() {
                return R.string.applyingSpeaker;
            }
        },
        WAIT_TO_NONE() {
            @Override
            public int getToastResId() {
                return R.string.giveUpApplingSpeaker;
            }
        },
        DONE() {
            @Override
            public int getToastResId() {
                return R.string.haveMainSpeakerRight;
            }
        };

        public abstract int getToastResId();
    }

    /**
     * Kept separate from lastSpeechState, so speech and main-speaker transitions do not consume
     * each other.
     */
    private static MainSpeakerState lastMainSpeakerState;

    /**
     * Uses the same transition logic as getLocalSpeechState for the main-speaker role: after a
     * WAIT result, the first call at none yields WAIT_TO_NONE once.
     */
    public static MainSpeakerState getLocalMainSpeakerState(BaseUser localUser) {
        if (localUser.isMainSpeakerNone() && lastMainSpeakerState==MainSpeakerState.DONE) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.DONE_TO_NONE;
        } else if (localUser.isMainSpeakerNone() && lastMainSpeakerState==MainSpeakerState.WAIT){
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.WAIT_TO_NONE;
        } else if (localUser.isMainSpeakerWait()) {
            lastMainSpeakerState = MainSpeakerState.WAIT;
            return MainSpeakerState.WAIT;
        } else if (localUser.isMainSpeakerNone()) {
            return MainSpeakerState.NONE;
        } else {
            lastMainSpeakerState = MainSpeakerState.DONE;
            return MainSpeakerState.DONE;
        }
    }


    /**
     * Package-private contract for toolbar appearance, so only types in this package can implement
     * it.
     */
    interface BasicState {

        int getStateDrawableResId();

        public int getStateTextColorId();
    }


    /**
     * Each constant supplies a toast string and a drawable. The text colour defaults to normal,
     * and only DONE overrides it with applied blue. NONE, DONE_TO_NONE and WAIT_TO_NONE share one
     * drawable, so only WAIT and DONE change the icon.
     */
    public static enum SpeechState implements BasicState {
        NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        DONE_TO_NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        WAIT {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_applying;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_microphone_applying;
            }
        },
        WAIT_TO_NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_applying_to_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        DONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speeched_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };

        public abstract int getToastStrResId();

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }
    }

    public static enum VideoState implements BasicState {
        /**
         * DISABLE shares NONE's drawable and default colour, so the two look identical in the
         * toolbar.
         */
        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },
        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_applied_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }
    }

    /**
     * isSharingState is abstract, so each constant must declare it. Only DONE returns true, and it
     * also switches to the applied drawable and blue text.
     */
    public static enum ShareState implements BasicState {
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_share_state;
            }

            @Override
            public boolean isSharingState() {
                return false;
            }
        },
        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_share2_background;
            }

            @Override
            public boolean isSharingState() {
                return true;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }

        public abstract boolean isSharingState();
    }
}
