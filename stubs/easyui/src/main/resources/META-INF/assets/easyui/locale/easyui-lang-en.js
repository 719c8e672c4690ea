/* Stand-in for the EasyUI English texts (see jquery.easyui.min.js). */
if (jQuery.easyui) { jQuery.easyui.lang = {pageText: "Page {0} of {1}", empty: "No records"}; }
