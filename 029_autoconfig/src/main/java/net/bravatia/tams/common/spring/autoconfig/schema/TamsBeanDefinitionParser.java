/*
 * Parses one XML element into an eagerly created bean of beanClass and registers it. The id
 * attribute names the bean; without one the reader context generates a name. Every other
 * attribute, except namespace declarations, becomes a String property value that Spring converts
 * when it sets the property.
 */
package net.bravatia.tams.common.spring.autoconfig.schema;

import net.bravatia.tams.common.apiext.StringUtil;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Turns an element into a bean of beanClass: the attribute "id" names the bean, every other
 * attribute sets the bean property of the same name.
 */
public class TamsBeanDefinitionParser implements BeanDefinitionParser {
	private final Class<?> beanClass;

	public TamsBeanDefinitionParser(Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	@Override
	public BeanDefinition parse(Element element, ParserContext parserContext) {
		RootBeanDefinition beanDefinition = new RootBeanDefinition(beanClass);
		// The bean is created when the context refreshes, not on first lookup.
		beanDefinition.setLazyInit(false);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			String name = attribute.getNodeName();
			// Skips xmlns and xmlns:prefix declarations because they are not bean properties, e.g.
			// <x id="a" host="h"/> yields only the property host="h".
			if (!"id".equals(name) && !name.startsWith("xmlns")) {
				beanDefinition.getPropertyValues().addPropertyValue(name, attribute.getNodeValue());
			}
		}
		String id = element.getAttribute("id");
		if (StringUtil.isNull(id)) {
			// Used when id is null or missing, so the bean can still be registered.
			id = parserContext.getReaderContext().generateBeanName(beanDefinition);
		}
		// The bean is registered here directly, and the definition is also returned to the caller.
		parserContext.getRegistry().registerBeanDefinition(id, beanDefinition);
		return beanDefinition;
	}
}
