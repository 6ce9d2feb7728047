/*
 * Runs on a Timer and posts a simulated progress value to the activity's handler. Channel 0 uses
 * message 145 for updates and 146 for completion; channel 1 uses 147 and 148. Before finishing,
 * progress follows a downward parabola over the tick count, so it rises fast and then slows below
 * 98. Once beginFinishing is called, or the count reaches 600 ticks, progress moves in fixed steps
 * until it reaches 98. At that point it posts 100 and the task cancels itself.
 */
package com.fennelin;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask
{
    final WhszghNativeActivity activity;
    /**
     * Counts run calls made before finishing starts; reset sets it back to zero.
     */
    int                 elapsedTicks    = 0;
    boolean             completing      = false;
    /**
     * Sets the curve's width. With 3, updates stop at tick 59 and the curve would peak at 100 by
     * tick 60.
     */
    int                 stepsLimit      = 3;
    int                 progress        = 0;
    int                 progressStep    = 0;
    int                 channel         = 0;

    public ProgressTimerTask(  WhszghNativeActivity activity, int channel )
    {
        this.activity=activity;
        this.channel = channel;
    }

    final void beginFinishing()
    {
        completing = true;
        if ( progress < 98 )
        {
            // The remaining distance is split into about five steps. For example, progress 40
            // gives a step of 12, so 52, 64, 76, 88, 100. Progress 97 gives 0, which is raised to
            // 1. At 98 or above, the earlier step is kept.
            progressStep = ( 100 - progress ) / 5;
            if ( progressStep == 0 )
            {
                progressStep = 1;
            }
        }
    }

    final void reset()
    {
        elapsedTicks = 0;
        stepsLimit = 3;
        completing = false;
        progress = 0;
    }

    @Override
    public final void run()
    {
        if ( !completing )
        {
            elapsedTicks++;
            // Tick 600 forces finishing, so progress completes even if beginFinishing is never
            // called from outside.
            if ( elapsedTicks == 600 )
                beginFinishing();
            else if ( progress < 98 && elapsedTicks < stepsLimit * 20 - 1 )
            {
                // With stepsLimit 3, f is 1/36 and progress is -t²/36 + 10t/3. Tick 10 gives 30,
                // and tick 52 first reaches 98, after which updates stop until finishing starts.
                float f = 1f / ( stepsLimit * 2 * stepsLimit * 2 );
                float f1 = ( 10f / stepsLimit )
                            * ( float ) elapsedTicks;
                progress = ( int ) ( ( float ) ( -elapsedTicks * elapsedTicks ) * f + f1 );
                if ( channel == 0 )
                    activity.handler.obtainMessage( 145, Integer.valueOf( progress ) ).sendToTarget();
                if ( channel == 1 )
                    activity.handler.obtainMessage( 147, Integer.valueOf( progress ) ).sendToTarget();
            }
        }
        else
        {
            // reset does not clear progressStep, so a reused task keeps its last step until
            // beginFinishing sets it again.
            progress += progressStep;
            if ( progress >= 98 )
            {
                progress = 100;
                if ( channel == 0 )
                	 activity.handler.obtainMessage(146).sendToTarget();
                if ( channel == 1 )
                    activity.handler.obtainMessage( 148, Integer.valueOf( progress ) ).sendToTarget();
                // The completion message is sent first and then a final update carrying 100. After
                // cancel, the Timer does not run this task again.
                cancel();
            }
            if ( channel == 0 )
                activity.handler.obtainMessage( 145, Integer.valueOf( progress ) ).sendToTarget();
            if ( channel == 1 )
                activity.handler.obtainMessage( 147, Integer.valueOf( progress ) ).sendToTarget();
        }
    }
}
