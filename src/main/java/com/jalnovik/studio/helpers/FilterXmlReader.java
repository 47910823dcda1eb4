/*
 * Passes text through from a wrapped reader while cutting out every section from [ up to the next
 * ], unless the [ falls inside a single- or double-quoted string. The mode and the closing
 * character live in fields, so a quote or bracket opened in one read call carries into the next.
 */
package com.jalnovik.studio.helpers;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.Reader;

public class FilterXmlReader extends Reader {

    protected enum FilterMode {
        NORMAL,
        READING_STRING,
        READING_BRACKETS;
    };

    @NonNull
    protected final Reader baseReader;

    protected FilterMode filterMode = FilterMode.NORMAL;
    /**
     * The character that ends the current section: the opening quote itself, or ].
     */
    protected char closeSectionChar;


    public FilterXmlReader(@NonNull Reader reader) {
        baseReader = reader;
    }

    @Override
    public void close() throws IOException {
        baseReader.close();
    }

    @Override
    public int read(@NonNull final char[] buffer, final int start, final int size) throws IOException {
        int charactersRead = baseReader.read(buffer, start, size);
        int sectionItr = start;

        if (charactersRead > 0) {
            int end = start + charactersRead;

            for (int itr = start; itr != end; itr++) {
                char currentChar = buffer[itr];

                switch (filterMode) {
                    case NORMAL:
                        switch (currentChar) {
                            case '\'':
                            case '"':
                                filterMode = FilterMode.READING_STRING;
                                closeSectionChar = currentChar;
                                break;
                            case '[':
                                sectionItr = itr;
                                filterMode = FilterMode.READING_BRACKETS;
                                closeSectionChar = ']';
                                break;
                        }
                        break;

                    case READING_STRING:
                        if (currentChar == closeSectionChar) {
                            filterMode = FilterMode.NORMAL;
                        }
                        break;

                    case READING_BRACKETS:
                        if (currentChar == closeSectionChar) {
                            // shift is the section length including both brackets. For "ab[cd]e"
                            // read at 0, [ at 2 and ] at 5 give shift 4, so e moves to index 2 and
                            // 3 characters remain: "abe".
                            int shift = (itr + 1) - sectionItr;

                            for (int x = sectionItr; x != end - shift; x++) {
                                buffer[x] = buffer[x + shift];
                            }

                            charactersRead -= shift;
                            // Step back so the character moved into sectionItr is examined next.
                            itr = sectionItr - 1;

                            filterMode = FilterMode.NORMAL;
                            end = start + charactersRead;
                        }
                        break;
                }
            }
        }

        // An unclosed bracket section is cut off from the returned characters.
        switch (filterMode) {
            // For "ab[cd" the count becomes 2, giving "ab". The next call starts in bracket mode
            // with sectionItr at start, so the text up to its first ] is dropped too.
            case READING_BRACKETS:
                if (charactersRead > 0) {
                    charactersRead = sectionItr - start;
                }
                break;
        }

        return charactersRead;
    }
}
