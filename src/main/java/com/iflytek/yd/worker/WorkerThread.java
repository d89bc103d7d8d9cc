/*
 * Base thread whose subclass supplies doWork; run calls it only when canRun allows, then logs
 * exitCode. start sets running and cancel clears it. Together with the thread being alive, running
 * forms isRunning, which doWork can poll to stop.
 */
package com.iflytek.yd.worker;

import android.util.Log;

/**
 * 类说明：可中断工作线程，继承类应当内部提供中止逻辑
 */
public abstract class WorkerThread extends Thread
{
    protected volatile boolean running = false;

    /**
     * The flag is set before the thread starts, so code in the new thread never sees it false at
     * entry.
     */
    @Override
    final public void start()
    {
        this.running = true;
        super.start();
    }

    /**
     * Clears the flag and interrupts only once; repeated calls do nothing. Stopping depends on
     * doWork checking running or handling the interrupt.
     */
    public final void cancel(int nMillSecond)
    {
        if (this.running)
        {
            this.running = false;
            super.interrupt();
        }
    }

    /**
     * 返回根据当前条件，线程是否应当运行
     */
    public boolean isRunning()
    {
        return (this.running && this.isAlive());
    }

    /**
     * 本方法只是框架的一个执行入口，正常引导初始化可以放到这里，默认返回true
     * 
     * @return 正常引导初始化情况下应当返回true，否则返回false
     */
    boolean canRun()
    {
        // Package-private, so only subclasses in com.iflytek.yd.worker can override it.
        return true;
    }

    /**
     * 工作线程工作完成后的线程退出值
     * 
     * @return 线程的退出值
     */
    int exitCode()
    {
        return 0;
    }

    /**
     * 以20毫秒为粒度分段进行线程睡眠
     * 
     * @param nMillSecond
     *            打算进行线程暂停的毫秒数
     */
    final static public void sleepSliced(int nMillSecond)
    {
        final int PERSIST = 20;

        // One extra slice is always added: 50 ms gives 50/20+1 = 3 slices, or 60 ms, and 0 still
        // sleeps 20 ms.
        int nCount = nMillSecond / PERSIST + 1;

        for (int i = 0; i < nCount; ++i)
        {
            try
            {
                Thread.sleep(PERSIST);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag for the caller and ends the wait early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public void run()
    {
        // 如果初始化不成功，不执行工作逻辑
        if (this.canRun())
        {
            // 线程具体工作逻辑
            this.doWork();
        }
        // exitCode is read and logged even when canRun returned false.
        int nExit = this.exitCode();
        Log.d(getClass().getSimpleName() ,"thread " + this.getName() + " Exit with code:" + nExit
                + "\n");
    }

    /**
     * 实现工作逻辑
     */
    abstract protected void doWork();
}
