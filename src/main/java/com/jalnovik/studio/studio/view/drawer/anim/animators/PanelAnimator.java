/*
 * Slides panels from a fixed array horizontally between two x positions: panelFrom is the hidden
 * position and panelTo the shown one, and at most one panel is tracked as current. Opening first
 * closes the current panel and starts the new slide only from the close callback, so the old panel
 * is off screen before the new one moves. Each move chains two ViewPropertyAnimator steps: an
 * instant jump to the start x, then a timed slide to the end x. currentPanel and isAnimating are
 * the shared state; a move sets them when it starts, and animation-end listeners clear them.
 */
package com.jalnovik.studio.studio.view.drawer.anim.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PanelAnimator<T extends View> {

    /**
     * Length in milliseconds of the visible slide; the positioning step before it has zero
     * duration.
     */
    private static final long ANIM_DURATION = 350;

    private T[] panels;
    /**
     * x coordinate where an opening slide starts and a closing slide ends.
     */
    private int panelFrom;
    private int panelTo;

    private T currentPanel;
    /**
     * True from the start of a move until its end listener runs; toggleAllTo and openNoClose
     * ignore requests while it is set.
     */
    private boolean isAnimating;

    public PanelAnimator(T[] panels, int panelFrom, int panelTo) {
        this.panels = panels;
        this.panelFrom = panelFrom;
        this.panelTo = panelTo;
    }

    /**
     * When the close ends, hides the panel and clears both state fields before running onComplete,
     * so a queued open sees an idle animator and can start. If currentPanel is already null,
     * nothing is cleared and onComplete is skipped.
     */
    protected Animator.AnimatorListener createCloseListener(final Runnable onComplete) {
        return new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                synchronized (PanelAnimator.this) {
                    if (currentPanel != null) {
                        currentPanel.setVisibility(View.GONE);
                        currentPanel = null;
                        isAnimating = false;

                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }
            }
        };
    }

    /**
     * Opens only when nothing is shown and nothing is moving; otherwise the call does nothing.
     * open, by contrast, closes the current panel first.
     */
    public void openNoClose(int panelIndex) {
        final T panel = this.panels[panelIndex];
        if (currentPanel == null && !isAnimating) {
            synchronized (PanelAnimator.this) {
                // Open the next panel
                final PanelAnimator<T> animator = PanelAnimator.this;
                Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        animator.isAnimating = false;
                    }
                };
                // currentPanel is set when the slide begins, so isOpen and toggleAllTo already
                // treat the panel as open while it is still moving in.
                currentPanel = panel;
                isAnimating = true;
                animate(panel, panelFrom, panelTo, listener);
            } // synchronized
        }


    }

    public void open(int panelIndex) {
        final T panel = this.panels[panelIndex];

        // need to wait until the panel is done closing
        Runnable onComplete = new Runnable() {
            @Override public void run() {
                if (currentPanel == null && !isAnimating) {
                    synchronized (PanelAnimator.this) {
                        // Open the next panel
                        final PanelAnimator<T> animator = PanelAnimator.this;
                        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animator.isAnimating = false;
                            }
                        };
                        currentPanel = panel;
                        isAnimating = true;
                        animate(panel, panelFrom, panelTo, listener);
                    } // synchronized
                }
            }
        }; // runnable: onComplete

        close(onComplete);
    }

    /**
     * null onComplete
     */
    public void close() {
        close(null);
    }

    public void close(int panelIndex) {
        Runnable onComplete = new Runnable() {
            @Override
            public void run() {

            }
        };
        close(onComplete);
    }

    /**
     * With no current panel, onComplete runs synchronously on the caller's thread, so open goes
     * straight to its slide.
     */
    public void close(final Runnable onComplete) {
        if (currentPanel != null) {
            // close current panel
            synchronized (PanelAnimator.this) {
                Animator.AnimatorListener listener = createCloseListener(onComplete);
                isAnimating = true;
                // from and to are swapped, so the panel slides from panelTo back to panelFrom;
                // currentPanel stays set until the close listener clears it.
                animate(currentPanel, panelTo, panelFrom, listener);
            }
        }
        else {
            // still call onComplete, even if panel was already closed
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * open panelIndex if no panel is showing, otherwise close the current one
     */
    public void toggleAllTo(int panelIndex) {
        // Requests made during a move are ignored, not queued.
        if (!isAnimating) {
            if (currentPanel == null) {
                open(panelIndex);
            }
            else {
                close();
            }
        }
    }

    public T getView(int index) { return this.panels[index]; }

    public T getCurrentPanel() { return this.currentPanel; }

    /**
     * Counts a panel as open during any move as well, including a close still in progress.
     */
    public boolean isOpen() { return currentPanel != null || isAnimating; }

    /**
     * Example: opening with panelFrom -300 and panelTo 0 first snaps the view to x -300 instantly;
     * when that step ends, the view is made visible, slides to x 0 over 350 ms, and callback runs.
     */
    private void animate(final View view, final int from, final int to,
                         final Animator.AnimatorListener callback) {
        Animator.AnimatorListener postFirst = new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // show initially
                view.setVisibility(View.VISIBLE);
                view.animate()
                        .x(to)
                        .setDuration(ANIM_DURATION)
                        .setListener(callback);
            }
        };
        // The zero-duration step puts the view at the start x before postFirst makes it visible
        // and starts the real slide.
        view.animate()
                .x(from)
                .setDuration(0) // do instantly
                .setListener(postFirst);
    }

}
