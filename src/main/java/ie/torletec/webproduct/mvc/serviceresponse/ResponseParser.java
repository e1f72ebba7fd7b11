/*
 * Turns the raw JSON-like reply text from the upload server into readable lines, one per image the
 * server could not import. The constructor stores the raw text, splitTheResponse cuts it at each
 * import-failure phrase and appends reworded lines to one shared StringBuilder, and
 * parseResponseFromServer returns that builder.
 */
package ie.torletec.webproduct.mvc.serviceresponse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 *
 * ResponseParser takes the response string returned by the server and
 * builds a formatted version of it.
 *
 */
public class ResponseParser
{
    String responseFromServer = "";
    StringBuilder formattedResponseFromServer = new StringBuilder();
    String messageStatus = "";
    String unavailableImages = "";
    String serverCodeMessage = "";

    public ResponseParser(String responseFromServer)
    {
        this.responseFromServer = responseFromServer;
        assignToInternalStrings();
    }

    private void assignToInternalStrings()
    {
        // All three working strings begin as the same raw server text.
        messageStatus = responseFromServer;
        unavailableImages = responseFromServer;
        serverCodeMessage = responseFromServer;
    }

    public StringBuilder parseResponseFromServer()
    {
        parseServerMessage();
        parseForUnAvailableImages();
        parseForServerCodeMessage();

        // The same builder is returned on every call, so lines added earlier by splitTheResponse
        // are included and later appends show through it.
        return formattedResponseFromServer;
    }

    private void parseServerMessage()
    {
    }

    private void parseForUnAvailableImages()
    {
    }

    private void parseForServerCodeMessage()
    {
    }

    private void stripOutUnneededCharacters()
    {
        responseFromServer = responseFromServer.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(":", "").replaceAll("\\\\n", "");
        responseFromServer = responseFromServer.replaceAll("\"response\"\"message\"\"", "");
    }

    /**
     *
     * split the response into individual tokens
     */
    public void splitTheResponse()
    {
        // The phrase has no regex metacharacters, so it splits literally; for the sample in main
        // this yields three tokens, the first ending in Ok.
        String[] tokens = responseFromServer.split("Could not import image");
        List<String> responseTokens = Arrays.asList(tokens);

        Iterator iter = responseTokens.listIterator();
        // The first token is the text before the first image message
        iter.next();
        while (iter.hasNext())
        {
            formattedResponseFromServer.append("Could not load image ").append(iter.next()).append("\n");
        }
    }

    public static void main(String[] args)
    {
        String serverResponse = "{\"response\":{\"message\":\"Ok\\nCould not import image TTH025/ARRHT50IRED.JPG for 69705\\nCould not import image TTH025/ARRHT50IRED.JPG for 69705\",\"success_code\":100}}";
        ResponseParser parser = new ResponseParser(serverResponse);
        System.out.println("formatted \n\n " + parser.parseResponseFromServer().toString());
    }
}
