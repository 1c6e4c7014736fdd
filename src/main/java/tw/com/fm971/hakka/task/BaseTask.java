/*
 * Shares one thread pool: the first 60 tasks each start a thread, the next 80 wait in the queue,
 * and then up to 20 extra threads start. Beyond that, execute rejects the task. Extra idle threads
 * end after 10 seconds.
 */
package tw.com.fm971.hakka.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseTask {
	
	int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;

    private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    public Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    public static BaseTask GetInstance(){
    	if(instance==null)instance = new BaseTask();
    	return instance;
    }
    
    public static BaseTask instance;
}
