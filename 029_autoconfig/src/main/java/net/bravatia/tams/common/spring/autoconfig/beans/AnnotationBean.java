/*
 * Merges selected Spring environment properties into Conf, then reads Conf to decide which
 * annotations trigger extra scanning and per-bean handler objects. Spring calls setEnvironment
 * before setApplicationContext and postProcessBeanFactory, so the maps it fills are ready for
 * them. postProcessBeanFactory scans the configured packages for the type annotations and then
 * runs each callback. postProcessAfterInitialization builds a TypeBean for a bean whose class
 * carries a configured annotation, or else a FieldBean per annotated field.
 */
package net.bravatia.tams.common.spring.autoconfig.beans;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.spring.autoconfig.IContextInit;
import net.bravatia.tams.common.spring.autoconfig.SpringAssit;
import net.bravatia.tams.common.spring.autoconfig.service.IAnnotationBean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class AnnotationBean implements BeanFactoryPostProcessor, BeanPostProcessor, ApplicationContextAware,
        EnvironmentAware {
    private static final Logger log = LoggerFactory.getLogger(AnnotationBean.class);
    /**
     * Comma-separated packages to scan, merged with the common.spring.autoconfig.packages.
     * entries.
     */
    private String annotationPackage;

    /**
     * Not used for scanning; only passed through to each callback's postProcessBeanFactory.
     */
    private String mainPackage;

    public void setMainPackage(String mainPackage) {
        this.mainPackage = mainPackage;
    }

    public void setAnnotationPackage(String annotationPackage) {
        this.annotationPackage = annotationPackage;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory)
            throws BeansException {
        // 讲搜索包加入包含过滤器
        Map<String, String> packagesPerMoudleMap = Conf.getPre("common.spring.autoconfig.packages.", true);
        // Each source is split on commas, so annotationPackage "a.b,c.d" plus one entry "e.f"
        // yields three packages; repeats are kept.
        List<String> packageList = new ArrayList<>();
        if (StringUtil.isNotNull(annotationPackage)) {
            packageList.addAll(Arrays.asList(annotationPackage.split(",")));
        }
        if (MapUtils.isNotEmpty(packagesPerMoudleMap)) {
            for (String key : packagesPerMoudleMap.keySet()) {
                packageList.addAll(Arrays.asList(packagesPerMoudleMap.get(key).split(",")));
            }
        }
        // With no packages the method returns here, so the callbacks below are skipped too.
        if (CollectionUtils.isEmpty(packageList)) {
            return;
        }
        // Scanning and callbacks need a BeanDefinitionRegistry; any other factory gets neither.
        if (configurableListableBeanFactory instanceof BeanDefinitionRegistry) {
            try {
                Class<?> scannerClass = ReflectAssist.forName("org.springframework.context.annotation.ClassPathBeanDefinitionScanner");
                // The true argument keeps the scanner's default filters, so ordinary component
                // annotations are picked up alongside the custom ones.
                Object scanner = scannerClass.getConstructor(BeanDefinitionRegistry.class, boolean.class)
                        .newInstance((BeanDefinitionRegistry) configurableListableBeanFactory, true);
                Class<?> filterClass = ReflectAssist.forName("org.springframework.core.type.filter.AnnotationTypeFilter");
                Method addIncludeFilter = scannerClass.getMethod("addIncludeFilter",
                        ReflectAssist.forName("org.springframework.core.type.filter.TypeFilter"));
                // One AnnotationTypeFilter per key of cusTypeMap, which setEnvironment must
                // already have filled; classes with those annotations are registered without
                // needing a component annotation.
                for (Class<? extends Annotation> annotation : cusTypeMap.keySet()) {
                    Object tempAnnotion = filterClass.getConstructor(Class.class).newInstance(annotation);
                    addIncludeFilter.invoke(scanner, tempAnnotion);
                }
                Method setBeanNameGenerator = scannerClass.getMethod("setBeanNameGenerator",
                        ReflectAssist.forName("org.springframework.beans.factory.support.BeanNameGenerator"));
                setBeanNameGenerator.invoke(scanner, new UniqueNameGenerator());
                Method scan = scannerClass.getMethod("scan", String[].class);
                // The String array is wrapped in an Object array so invoke passes it as the single
                // String[] argument instead of spreading its elements.
                scan.invoke(scanner, new Object[] { packageList.toArray(new String[packageList.size()]) });
            } catch (Throwable e) {
                log.error("添加扫描注解失败", e);
            }
            for (String moudle : cusCallBack.keySet()) {
                cusCallBack.get(moudle).postProcessBeanFactory(mainPackage, (BeanDefinitionRegistry) configurableListableBeanFactory);
            }
        }
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    /**
     * Type handling takes precedence: field annotations are processed only for beans whose class
     * carries none of the configured TYPE annotations.
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        boolean isType = false;
        for (Class<? extends Annotation> key : cusTypeMap.keySet()) {
            String cusFieldStr = cusTypeMap.get(key);
            // getDeclaredAnnotation sees only annotations placed directly on the bean's runtime
            // class, not ones inherited from a superclass.
            Annotation declaredAnnotation = bean.getClass().getDeclaredAnnotation(key);
            if (declaredAnnotation != null) {
                try {
                    // The configured handler must be a TypeBean with an Annotation constructor; it
                    // gets the context, the bean, then afterPropertiesSet, in that order.
                    TypeBean<Object> serviceBean = (TypeBean<Object>) ReflectAssist.forName(cusFieldStr)
                            .getConstructor(Annotation.class).newInstance(declaredAnnotation);
                    serviceBean.setApplicationContext(SpringAssit.context);
                    serviceBean.setRef(bean);
                    serviceBean.afterPropertiesSet();
                    isType = true;
                } catch (Exception e) {
                    log.error("处理type类型的Annotation失败", e);
                    isType = true;
                }
            }
        }
        if (!isType) {
            for (Class<? extends Annotation> key : cusFieldMap.keySet()) {
                String cusFieldStr = cusFieldMap.get(key);
                doWithFields(bean, beanName, key, cusFieldStr);
            }
        }

        return bean;
    }

    /**
     * Creates one FieldBean handler per field that SpringAssit.selectFields returns for the
     * annotation, using the handler class named in cusDoWith.
     */
    private void doWithFields(Object bean, String beanName, Class<? extends Annotation> classA, String cusDoWith) {
        List<Field> findFields = SpringAssit.selectFields(bean.getClass(), classA);
        if (CollectionUtils.isNotEmpty(findFields)) {
            for (Field field : findFields) {
                try {
                    Annotation declaredAnnotation = field.getDeclaredAnnotation(classA);
                    // The handler class needs a constructor taking the Annotation and the Field.
                    FieldBean<Object> serviceBean = (FieldBean<Object>) ReflectAssist.forName(cusDoWith)
                            .getConstructor(Annotation.class, Field.class).newInstance(declaredAnnotation, field);
                    serviceBean.setApplicationContext(SpringAssit.context);
                    serviceBean.setRef(bean);
                    serviceBean.afterPropertiesSet();
                } catch (Exception e) {
                    // Unlike the type case, a failure here is rethrown and so stops creation of
                    // this bean.
                    throw new ProjectExceptionRuntime(ExceptAll.Project_default, "设置属性【" + beanName + "】失败", e);
                }
            }
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Stored statically so TypeBean and FieldBean handlers created later in
        // postProcessAfterInitialization receive this context.
        SpringAssit.context = applicationContext;
        Map<String, String> contextInitMap = Conf.getPre("common.spring.autoconfig.contextInit", true);
        // Each value names an IContextInit class with a public no-argument constructor; a failing
        // entry is logged and the rest still run.
        for (String key : contextInitMap.keySet()) {
            try {
                IContextInit tempInit = (IContextInit) Class.forName(contextInitMap.get(key)).getConstructor()
                        .newInstance();
                tempInit.init(applicationContext);
            } catch (Exception e) {
                log.error("初始化失败", e);
            }
        }
    }

    private SpringAssit springAssit;

    @Override
    public void setEnvironment(Environment environment) {
        springAssit = new SpringAssit(environment);
        // 从spring容器中搜索属性并覆盖到配置文件
        Properties inputpamas = new Properties();
        Properties tpProps = Conf.copyProperties();
        // Keys listed in addSingle are added so the containsKey test below imports them even when
        // Conf lacks them; the stored string is never read.
        String[] addSingleAry = StringUtil.isNull(Conf.get("common.spring.autoconfig.addSingle")) ? new String[0]
                : Conf.get("common.spring.autoconfig.addSingle").split(",");
        for (String needAddConf : addSingleAry) {
            if (!tpProps.containsKey(needAddConf)) {
                tpProps.put(needAddConf, "null");
            }
        }
        // 在这里直接获取所有属性
        Map<String, String> allMap = springAssit.findAllProps();
        // Each addPre entry is prefix or prefix:replacement; with "a.:b." a Spring key "a.host" is
        // imported as "b.host", while a bare "a." keeps the name.
        String[] addPreArytemp = StringUtil.isNull(Conf.get("common.spring.autoconfig.addPre")) ? new String[0] : Conf.get("common.spring.autoconfig.addPre").split(",");
        String[][] addPreAryTrue = new String[addPreArytemp.length][2];
        for (int i = 0; i < addPreArytemp.length; i++) {
            addPreAryTrue[i] = addPreArytemp[i].split(":");
        }
        for (String keystr : allMap.keySet()) {
            // Keys Conf already knows are imported under their own names; otherwise the first
            // addPre entry whose prefix matches wins.
            boolean needAdd = tpProps.containsKey(keystr);
            String[] selPre = null;
            if (!needAdd) {
                for (String[] addPreEle : addPreAryTrue) {
                    if (ArrayUtils.isNotEmpty(addPreEle) && keystr.startsWith(addPreEle[0])) {
                        needAdd = true;
                        selPre = addPreEle;
                        break;
                    }
                }
            }
            if (needAdd) {
                String keytrue = ArrayUtils.isEmpty(selPre) ? keystr : (selPre.length > 1 ? keystr.replace(selPre[0], selPre[1]) : keystr);
                inputpamas.put(keytrue, allMap.get(keystr));
            }
        }
        log.info("input parmas:{}", inputpamas.toString());
        // This merge happens before the annotation and callback settings are read from Conf below.
        Conf.overProp(inputpamas);
        Map<String, String> pre = Conf.getPre("common.spring.autoconfig.annotation", true);
        for (String key : pre.keySet()) {
            try {
                // Each remaining key is expected as ElementType.annotationClass: "FIELD.a.B" gives
                // indexOf 5, element type FIELD and class a.B.
                int indexOf = key.indexOf(".");
                String elementtype = key.substring(0, indexOf);
                String className = key.substring(indexOf + 1);
                // An unknown element type or class throws, and the catch below logs it and skips
                // that entry.
                ElementType elementType = ElementType.valueOf(elementtype);
                @SuppressWarnings("unchecked")
                Class<? extends Annotation> annotationClass = (Class<? extends Annotation>) Class.forName(className);

                switch (elementType) {
                    case FIELD:
                        cusFieldMap.put(annotationClass, pre.get(key));
                        break;
                    case TYPE:
                        cusTypeMap.put(annotationClass, pre.get(key));
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                log.error("error", e);
            }
        }
        // 设置回调
        Map<String, String> callback = Conf.getPre("common.spring.autoconfig.callback.", true);
        for (String callbackKey : callback.keySet()) {
            try {
                // Each value names an IAnnotationBean class with a no-argument constructor, stored
                // under its key from getPre; failures are logged and skipped.
                Object newInstance = Class.forName(callback.get(callbackKey)).newInstance();
                cusCallBack.put(callbackKey, (IAnnotationBean) newInstance);
            } catch (Exception e) {
                log.error("创建回调类失败:" + callbackKey, e);
            }
        }
    }

    /**
     * Annotation class to FieldBean handler class name; cusTypeMap below maps to TypeBean handlers
     * and also drives the scan filters.
     */
    private Map<Class<? extends Annotation>, String> cusFieldMap = new HashMap<Class<? extends Annotation>, String>();
    private Map<Class<? extends Annotation>, String> cusTypeMap = new HashMap<Class<? extends Annotation>, String>();

    private Map<String, IAnnotationBean> cusCallBack = new HashMap<String, IAnnotationBean>();
}
