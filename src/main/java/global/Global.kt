package global

/**
 * Single shared instance for the whole process; every field but the ad unit ID is mutable, so a
 * change made anywhere is seen by all readers.
 */
object Global {

   var pAppS1 = "Birds Of Europe"
   var pAppS3 = "boep_common_kingfisher.jpg"      //image file
   var pAppS4 = "boep"
   var pAppS5 = "BOE"
   var pAppS6 = "com.cyvitor.birdsofeurope"    //package name
   var pAppI1 = 267

   var pADS = true
   var pADS_SP = true
   
   @JvmField
   var pNOADSP_AM ="com.cyvitor.birdsofeurope.noads.ent.amazon"
   var pNOADSP ="com.cyvitor.birdsofeurope.noads"
    
    @JvmField
    var pDEBUG = false
    var pADSC = false
    @JvmField
    var pAR_TM = false

    //ADMOB ONLY
    var pADMOB_KW = "Birds"
    var pADMOB_GET_CONSENT = true

    var pADMOB_PS_ADS = false //ADMOB PREMIUM CHECK PER SCREEN


    //start AD settings
    const val pAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    // A = admob network, O = Other
    var pAD_NETWORK = "A"

    //'LinkText' for view screen with copyrights
    var pLinkText = "<a href='https://en.wikipedia.org/wiki/File:Alcatt.jpg'>Photo by Jane Doe,</a> available under a <a href='https://creativecommons.org/licenses/by-sa/3.0/'>Creative Commons CC BY-SA 3.0</a> license</a>"

    var pAMZT = false
    var pAMZ_ONCE = false
    var pAMZ_AV = false //amazon avail

    /**
     * Both the var and its elements can be replaced; "All" sits at index 0.
     */
    var spFAMILIES = arrayOf("All", "Divers", "Grebes", "Shearwaters and Petrels", "Gannet and Cormorants", "Albatrosses, Tropicbirds and Frigatebirds",
        "Herons", "Storks", "Ibises and spoonbills",
        "Swans", "Geese", "Ducks",
        "Birds of Prey", "Grouse", "Pheasants and Partridges", "Rails", "Cranes",
        "Bustards", "Waders", "Skuas", "Gulls", "Terns", "Auks", "Sandgrouse",
        "Pigeons and Doves", "Owls", "Nightjar, Parakeet, Hoopoe and Kingfisher", "Bee-eaters", "Rollers", "Woodpeckers", "Larks",
        "Swift, Swallow and Martins", "Pipits", "Wagtails",
        "Waxwing, Dipper, Wren and Dunnock",
        "Mockingbirds and allies", "Smaller Thrushes or Chats",
        "Thrushes", "Warblers", "Kinglets and Flycatchers",
        "Tits", "Nuthatch, Treecreeper, Wallcreeper and Shrikes",
        "Crows", "Golden Oriole, Starling and Sparrows", "Finches",
        "Buntings")

    var spCTRY = arrayOf("Europe", "United Kingdom", "Albania",
        "Austria", "Belgium", "Bosnia and Herzegovina",
        "Bulgaria", "Croatia", "Cyprus",
        "Czechia", "Denmark", "Estonia",
        "Finland", "France", "Germany",
        "Greece", "Hungary", "Ireland",
        "Italy", "Latvia", "Lithuania",
        "Luxembourg", "Macedonia(FYROM)", "Montenegro",
        "Netherlands", "Norway", "Poland",
        "Portugal", "Romania", "Serbia",
        "Slovakia", "Slovenia", "Spain",
        "Sweden", "Switzerland")
    
     var pFiltersTxt = "Use Filters to help identification by restricting what's shown in the Browse screens eg Colour = Red and Size = Small"

}
