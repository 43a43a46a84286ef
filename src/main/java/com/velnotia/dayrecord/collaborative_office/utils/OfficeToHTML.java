package com.velnotia.dayrecord.collaborative_office.utils;

import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * 把 .doc/.docx/.xls/.xlsx 附件转成同目录下的 html 文件（Apache POI），供 WebView 加载
 */
public class OfficeToHTML {
    private static final String TAG = "OfficeToHTML";
    //FileUtil.writeFile 按 GB2312 写文件
    private static final String ENCODING = "GB2312";
    /**
     * The declared charset names the same encoding that FileUtil writes with, and the viewport tag
     * sizes the page to the device width.
     */
    private static final String HEAD = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + ENCODING + "\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>";

    /**
     * 生成的 html 的地址（file://…），转换失败时为 null
     */
    public String returnPath;

    public OfficeToHTML(String filePath) {
        // Lower-casing makes ".DOCX" and ".docx" match the same branch. endsWith(".doc") is false
        // for ".docx", so the order of the checks does not matter.
        String lower = filePath.toLowerCase();
        try {
            String html;
            if (lower.endsWith(".doc")) {
                html = docToHtml(filePath);
            } else if (lower.endsWith(".docx")) {
                html = docxToHtml(filePath);
            } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
                html = excelToHtml(filePath);
            } else {
                return;
            }
            String htmlPath = filePath + ".html";
            FileUtil.writeFile(html, htmlPath);
            returnPath = "file://" + htmlPath;
        } catch (Throwable e) {
            NLog.e(TAG + ":convert failed " + filePath + ":" + e);
            returnPath = null;
        }
    }

    private String docToHtml(String filePath) throws Exception {
        InputStream in = new FileInputStream(filePath);
        try {
            WordToHtmlConverter converter = new WordToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
            // HWPFDocument reads the older binary Word format, which is why this path handles only
            // .doc.
            converter.processDocument(new HWPFDocument(in));
            StringWriter writer = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The transformer writes its output declaration in the same charset the file is later
            // saved in.
            transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
            transformer.setOutputProperty(OutputKeys.METHOD, "html");
            transformer.transform(new DOMSource(converter.getDocument()), new StreamResult(writer));
            return writer.toString();
        } finally {
            // The stream is closed whether parsing succeeds or fails, and the exception still
            // reaches the constructor's catch.
            in.close();
        }
    }

    private String docxToHtml(String filePath) throws Exception {
        InputStream in = new FileInputStream(filePath);
        try {
            XWPFDocument document = new XWPFDocument(in);
            StringBuilder sb = new StringBuilder(HEAD);
            for (IBodyElement element : document.getBodyElements()) {
                if (element instanceof XWPFParagraph) {
                    // Only the text of paragraphs and table cells is kept; any other kind of body
                    // element is skipped.
                    sb.append("<p>").append(escape(((XWPFParagraph) element).getText())).append("</p>");
                } else if (element instanceof XWPFTable) {
                    sb.append("<table border=\"1\" cellspacing=\"0\">");
                    for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                        sb.append("<tr>");
                        for (XWPFTableCell cell : row.getTableCells()) {
                            sb.append("<td>").append(escape(cell.getText())).append("</td>");
                        }
                        sb.append("</tr>");
                    }
                    sb.append("</table>");
                }
            }
            return sb.append("</body></html>").toString();
        } finally {
            in.close();
        }
    }

    /**
     * 每个工作表一个表格，单元格按其显示格式取文字
     */
    private String excelToHtml(String filePath) throws Exception {
        // The null password and readOnly true open the file read-only; WorkbookFactory recognises
        // .xls and .xlsx by their content.
        Workbook workbook = WorkbookFactory.create(new File(filePath), null, true);
        try {
            DataFormatter formatter = new DataFormatter();
            StringBuilder sb = new StringBuilder(HEAD);
            for (Sheet sheet : workbook) {
                sb.append("<h3>").append(escape(sheet.getSheetName())).append("</h3>");
                sb.append("<table border=\"1\" cellspacing=\"0\">");
                for (Row row : sheet) {
                    sb.append("<tr>");
                    // getLastCellNum is one past the last cell index and −1 for a row without
                    // cells, so such a row gives an empty <tr>. Missing cells come back null and
                    // print as empty cells, which keeps the columns aligned.
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        Cell cell = row.getCell(i);
                        // DataFormatter returns the text as the cell's format displays it, so a
                        // date cell shows its formatted date rather than a raw number.
                        sb.append("<td>").append(cell == null ? "" : escape(formatter.formatCellValue(cell))).append("</td>");
                    }
                    sb.append("</tr>");
                }
                sb.append("</table>");
            }
            return sb.append("</body></html>").toString();
        } finally {
            workbook.close();
        }
    }

    private static String escape(String text) {
        // & is replaced first so the entities added by the later replacements are not escaped
        // again. Example: "a<b&c" becomes "a&lt;b&amp;c". Null becomes an empty string.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
