/* Stand-in for the EasyUI Chinese texts (see jquery.easyui.min.js). */
if (jQuery.easyui) { jQuery.easyui.lang = {pageText: "第{0}页，共{1}页", empty: "没有记录"}; }
