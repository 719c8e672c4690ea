/*
 * Round-trips the protobuf messages used for Elasticsearch data. An EsData holding one EsObj, with
 * its source map and its nested UpdateSet and RelaValue, must parse back equal. OutEs must survive
 * conversion to a ByteString.
 */
package net.bravatia.tams.common.es;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class EsDataTest {

	@Test
	public void messagesRoundTrip() throws Exception {
		EsObj obj = EsObj.newBuilder().setId("7").setVersion(3L).putSource("name", "seven")
				.setUpdateSet(UpdateSet.newBuilder().setDoc(true).setUpsert(true))
				.setRelaValue(RelaValue.newBuilder().setName("item").setParent("1")).setIndexColName("id").build();
		EsData data = EsData.newBuilder().setIndex("tams_es").setAction(Action.update).addDatas(obj)
				.setDocId("7").build();
		EsData back = EsData.parseFrom(data.toByteArray());
		assertEquals(data, back);
		assertEquals(Action.update, back.getAction());
		assertEquals("seven", back.getDatas(0).getSourceOrThrow("name"));
		assertEquals("1", back.getDatas(0).getRelaValue().getParent());
		// In the descriptor, the datas field must be typed by the full name of EsObj.
		assertEquals("net.bravatia.tams.common.es.EsObj", back.getDescriptorForType().findFieldByName("datas")
				.getMessageType().getFullName());
		OutEs out = OutEs.parseFrom(OutEs.newBuilder().setErrorValue(2).setErrMsg("失败").build().toByteString());
		assertEquals("失败", out.getErrMsg());
	}
}
