/*
 * Compares two sets of resource ids: it reads aapt's generated R.java as text, and for each int
 * field of each nested class except styleable, reads the field of the same name from the compiled
 * R by reflection. Mismatches are collected rather than failing at the first one, so one run
 * reports all of them. The number of fields checked is printed.
 */
package com.brivovo.zzyzy;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt's own R (target/aapt-gen) must give each resource the id that the committed R holds. */
public class ResourceIdsTest {

    @Test
    public void aaptIdsMatchCommittedR() throws Exception {
        String generated = new String(Files.readAllBytes(Paths.get("target/aapt-gen/com/brivovo/zzyzy/R.java")), "UTF-8");
        // DOTALL with a lazy body makes each match end at the first closing brace indented four
        // spaces, which closes that nested class.
        Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(generated);
        List<String> wrong = new ArrayList<String>();
        int checked = 0;
        while (type.find()) {
            // styleable entries are not compared.
            if (type.group(1).equals("styleable")) continue;
            Matcher field = Pattern.compile("int (\\w+)=0x(\\w+);").matcher(type.group(2));
            while (field.find()) {
                // A field absent from the compiled R throws here, failing the test instead of
                // adding to the list.
                Field committed = Class.forName("com.brivovo.zzyzy.R$" + type.group(1)).getField(field.group(1));
                checked++;
                // Parsing as long, then narrowing, keeps the low 32 bits, so an id with the top
                // bit set does not make parsing throw.
                if (committed.getInt(null) != (int) Long.parseLong(field.group(2), 16)) {
                    wrong.add(type.group(1) + "/" + field.group(1));
                }
            }
        }
        assertEquals("resources whose aapt id differs from R.java", new ArrayList<String>(), wrong);
        System.out.println("resource ids checked: " + checked);
    }
}
