/*
 * Receives the result of the Whszgh.giveMoney call that MoneyTransferListener starts, and forwards
 * it to that listener's STMListener, with success tagged by the stored currency key.
 */
package com.fennelin;

final class GiveMoneyCallback
        implements GMListener
{
    final MoneyTransferListener parent;
    final String key;

    GiveMoneyCallback(MoneyTransferListener parent, String key)
    {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public final void gMS(long amount)
    {
        parent.listener.sTMS(key, amount);
    }

    @Override
    public final void gMF(String error)
    {
        parent.listener.sTMF(error);
    }
}
