javascript:/* Hands the whole transit page to the app, which parses lines, directions and times. */(function(){HtmlViewer.html(document.documentElement.outerHTML);})()
