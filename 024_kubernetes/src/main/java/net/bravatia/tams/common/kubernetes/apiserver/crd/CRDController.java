/*
 * Runs a watch-and-reconcile loop for one custom resource type. The constructor wires a shared
 * informer whose add, update and delete events become namespace/name keys, each paired with an
 * operation type and pushed onto a bounded queue. run() waits for the informer cache to sync and
 * runs the subclass pre-run check. It then takes keys one at a time and hands them to reconcile.
 * After a successful insert or update reconcile, the status the subclass supplies is patched back
 * to the cluster.
 */
package net.bravatia.tams.common.kubernetes.apiserver.crd;

import io.fabric8.kubernetes.api.model.DefaultKubernetesResourceList;
import io.fabric8.kubernetes.client.CustomResource;
import io.fabric8.kubernetes.client.dsl.MixedOperation;
import io.fabric8.kubernetes.client.dsl.Resource;
import io.fabric8.kubernetes.client.informers.ResourceEventHandler;
import io.fabric8.kubernetes.client.informers.SharedIndexInformer;
import io.fabric8.kubernetes.client.informers.SharedInformerFactory;
import io.fabric8.kubernetes.client.informers.cache.Cache;
import io.fabric8.kubernetes.client.informers.cache.Lister;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CRDController<CR extends CustomResource<S, T>, CRS extends DefaultKubernetesResourceList<CR>, S, T> {
    
	private static final Logger log = LoggerFactory.getLogger(CRDController.class);
    
    protected final KubeClientTams client;
    /**
     * Typed client for this resource kind; the loop uses it only to patch the status subresource.
     */
    protected final MixedOperation<CR, CRS, Resource<CR>> crClient;

    protected final SharedInformerFactory informerFactory;
    protected final SharedIndexInformer<CR> crSharedIndexInformer;
    /**
     * Reads from the informer's local cache scoped to the constructor's namespace, so lookups take
     * only a name.
     */
    protected final Lister<CR> crLister;

    protected final String namespace;

    protected final ICrdRealize crdRealize;

    /**
     * Holds at most 1024 pending keys; the same key can sit in it more than once if several events
     * arrive before it is processed.
     */
    protected final BlockingQueue<Pair<String, OptType>> workqueue;

    public CRDController(ICrdRealize crdRealize, KubeClientTams client, String namespace) {
        this.client = client;
        this.informerFactory = this.client.getClient().informers();
        this.namespace = namespace;
        this.crdRealize = crdRealize;
        this.crClient = this.client.getClient().resources(this.crdRealize.getCrClass(),this.crdRealize.getCrsClass());
        // The resync period is 600000 ms, ten minutes; each resync replays cached objects as
        // updates, which needReconcile can filter out.
        this.crSharedIndexInformer = this.informerFactory.sharedIndexInformerFor(this.crdRealize.getCrClass(), 10 * 60 * 1000);
        this.workqueue = new ArrayBlockingQueue<Pair<String, OptType>>(1024);
        this.crLister = new Lister<>(this.crSharedIndexInformer.getIndexer(), namespace);

        this.crSharedIndexInformer.addEventHandler(new ResourceEventHandler<CR>() {

        	// Maps uid to resourceVersion for each added object of this CRD, so the first update
        	// starting from that version is skipped once. For example, an object added at version
        	// 100 has its 100 to 101 update dropped and its entry removed, while a later 101 to
        	// 102 update goes on to needReconcile.
        	Map<String,String> addUidVersionMap = new HashMap<>();//uid->version
            @Override
            public void onAdd(CR cr) {
                log.info("add: the resource[{}],name[{}] " ,crdRealize.getCrClass().getSimpleName(), cr.getMetadata().getName());
                if(crdRealize.getCrdName().equals(cr.getCRDName())) {
                	addUidVersionMap.put(cr.getMetadata().getUid(), cr.getMetadata().getResourceVersion());
                }
                enqueuePodSet(cr,OptType.insert);
            }

            @Override
            public void onUpdate(CR oldCR, CR newCR) {
            	//如果本次改变是自身所为则不进行更新
            	if(crdRealize.getCrdName().equals(newCR.getCRDName()) && addUidVersionMap.containsKey(newCR.getMetadata().getUid()) && addUidVersionMap.get(newCR.getMetadata().getUid()).equals(oldCR.getMetadata().getResourceVersion())){
            		addUidVersionMap.remove(newCR.getMetadata().getUid());
            		return;
            	}
            	// A non-success result from the subclass means the change does not matter, and
            	// nothing is queued.
            	if(!needReconcile(oldCR.getSpec(), oldCR.getStatus(),newCR.getSpec(), newCR.getStatus()).isSuc()) {
            		return;
            	}
            	
                log.info("update: the old resource[{}],new resource[{}] " , oldCR.getSpec(), newCR.getSpec());
                enqueuePodSet(newCR,OptType.update);                
            }

            @Override
            public void onDelete(CR cr, boolean deletedFinalStateUnknown) {
                log.info("delete: the resource[{}],name[{}] " ,crdRealize.getCrClass().getSimpleName(), cr.getMetadata().getName());
                enqueuePodSet(cr,OptType.delete);
            }
        });
        // init runs inside this super constructor, before the subclass constructor body and field
        // initializers, and before any informer starts.
        init();
        // Starts every informer registered on the client's shared factory, not only this one.
        this.informerFactory.startAllRegisteredInformers();
    }
    
	/**
	 * 启动前检查(最多重试5次)，通过后循环处理工作队列
	 */
    public final void run() {
        // Before the check, the next loop spins without sleeping until the informer has listed
        // resources once, so the lister sees a filled cache.
        log.info("Starting CR controller");
        // 等待初始同步监控的资源
        while (!crSharedIndexInformer.hasSynced()) {}
        // Calls checkWithPreRun by name through reflection with up to five attempts, so the method
        // name must stay as written.
        Result checkRs = (Result) ReflectAssist.invokeMothedRetry(this,"checkWithPreRun",5);
        if(!checkRs.isSuc()) {
        	throw new ProjectExceptionRuntime(ExceptAll.Project_default,"检查不成功，不能启动");
        }

        // Runs until the thread is interrupted.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                log.info("trying to fetch item from workqueue...");
                if (workqueue.isEmpty()) {
                    log.info("Work Queue is empty");
                }
                //此处会阻塞等待
                Pair<String, OptType> key = workqueue.take();
                Objects.requireNonNull(key.getLeft(), "key can't be null");
                log.info(String.format("Got %s", key.getLeft()));
                // Only namespace/name keys are processed; a key without a slash is logged and
                // dropped.
                if(key == null || key.getLeft().isEmpty() || !(key.getLeft().contains("/"))) {
                    log.warn(String.format("invalid resource key: %s", key));
                    continue;
                }
                
                Result rcRs = null;
                if(key.getRight() == OptType.delete) {
                	// Deleted objects are gone from the cache, so reconcile gets a null resource
                	// and must work from the key alone.
                	rcRs = reconcile(null, key);
                }else {
                	//CR在删除时，这里会获取到null
                    String name = key.getLeft().split("/")[1];
                    // Uses only the name part; for example, the key ns1/web looks up web in the
                    // lister's namespace.
                    CR cr = crLister.get(key.getLeft().split("/")[1]);
                    if (cr == null) {
                        log.info(String.format("CR %s in workqueue no longer exists", name));
                        continue;
                    }
                    rcRs = reconcile(cr, key);
                    if(rcRs.isSuc()) {
                    	//处理status
	                    T crStatus = getCrStatus(cr);  
	                    // A null status from the subclass leaves the stored status unchanged.
	                    if(crStatus != null) {
	                    	cr.setStatus(crStatus);
	                    	crClient.inNamespace(cr.getMetadata().getNamespace()).resource(cr).patchStatus();
	                    }
                    }
                }

            } catch (InterruptedException interruptedException) {
                // Restores the interrupt flag so the loop condition ends the loop.
                Thread.currentThread().interrupt();
                log.info("controller interrupted..");
            } catch (RuntimeException runtimeException) {
                // Other runtime failures are logged, the item is not requeued, and the loop moves
                // to the next key.
                log.error("failed to process work item", runtimeException);
            }
        }
    }

    private void enqueuePodSet(CR cr,OptType opt) {
        log.info("enqueueCR(" + cr.getMetadata().getName() + ")");
        //metadata.namespace/name
        String key = Cache.metaNamespaceKeyFunc(cr);
        log.info(String.format("Going to enqueue key %s", key));
        if (key != null && !key.isEmpty()) {
            log.info("Adding item to workqueue");
            // add throws IllegalStateException when the queue already holds 1024 items, and that
            // exception leaves the event handler.
            workqueue.add(Pair.of(key,opt));
        }
    }
    
    /**
     * 在监控器运行前初始化
     */
    public abstract void init();
    
    /**
     * 协调方法
     * @param cr
     * @param key
     * @return
     */
    public abstract Result reconcile(CR cr,Pair<String, OptType> key);
    
    //获取CR的状态信息，返回null时不修改
    public abstract T getCrStatus(CR cr);
    
    /**
	 * 如果结果不成功表示检查不通过，不能启动
	 */
    public abstract Result checkWithPreRun();
    
    /**
     * 是否需要执行协调
     * @param oldSpec
     * @param oldStatus
     * @param newSpec
     * @param newStatus
     * @return
     */
    public abstract Result needReconcile(S oldSpec,T oldStatus,S newSpec,T newStatus);
    
    
}
